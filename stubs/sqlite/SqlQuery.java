package sqlite;

/** Stand-in for a renamed SQLite interface: a query's SQL and the binding of its arguments. */
public interface SqlQuery {
    String getSql();

    void bindTo(SqlProgram program);
}

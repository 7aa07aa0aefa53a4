package sqlite;

/** Stand-in for a renamed SQLite interface: a compiled statement. */
public interface SqlStatement extends SqlProgram {
    long executeInsert();
}

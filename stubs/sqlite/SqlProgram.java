package sqlite;

/** Stand-in for a renamed SQLite interface: a program whose arguments (1-based) can be bound. */
public interface SqlProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}

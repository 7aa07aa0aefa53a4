/*
 * Inserts one entity per call: it acquires a shared statement, lets the subclass bind the entity's
 * columns, runs the insert, and releases the statement even when binding or insertion throws.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertion extends SharedStatement {
    protected abstract void bind(SupportSQLiteStatement statement, Object entity);
    public EntityInsertion(RoomDatabase database) {
        super(database);
    }
    public final void execute(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}

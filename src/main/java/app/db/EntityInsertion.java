package app.db;

import androidx.room.h_2;

import sqlite.SqlStatement;

public abstract class EntityInsertion extends SharedStatement {
    protected abstract void bind(SqlStatement statement, Object entity);
    public EntityInsertion(h_2 database) {
        super(database);
    }
    /**
     * The statement goes back in finally, even when bind or executeInsert throws, so a failed
     * insert never keeps it.
     */
    public final void execute(Object entity) {
        SqlStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}

package app.db;

import androidx.room.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqlStatement;

/**
 * A statement compiled once and shared: acquire hands it out while no one else holds it, and a new
 * one otherwise; release gives the shared one back.
 */
public abstract class SharedStatement {

    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private final h_2 database;
    private volatile SqlStatement statement;

    public SharedStatement(h_2 database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SqlStatement acquire() {
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                statement = database.compileStatement(createQuery());
            }
            return statement;
        }
        return database.compileStatement(createQuery());
    }

    public void release(SqlStatement released) {
        if (released == statement) {
            inUse.set(false);
        }
    }
}

package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for ActiveAndroid (not served): a small working replacement over android.database.sqlite.
 * Each {@link Model} class gets its table (from {@code @Table} and its {@code @Column} fields, with an
 * Id key) the first time it is used.
 */
public final class ActiveAndroid {

    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        database = new SQLiteOpenHelper(context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        createdTables.clear();
    }

    /** The database, with the table of the given model created if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        TableInfo table = TableInfo.of(type);
        if (createdTables.add(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : table.columns.keySet()) {
                sql.append(", ").append(column).append(' ').append(TableInfo.sqlType(table.columns.get(column).getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}

package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ActiveAndroid: a query on one model's table, with its where clause (values bound as
 * parameters) and order.
 */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object arg : args) {
            arguments.add(arg == null ? null : arg.toString());
        }
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    /** Runs the query: the matching rows for a Select, or deletes them for a Delete. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String table = TableInfo.of(type).name;
        String[] args = arguments.toArray(new String[0]);
        if (delete) {
            db.delete(table, where, args);
            // A Delete gives an empty list here, where ActiveAndroid returns null.
            return new ArrayList<>();
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T row = (T) type.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        // All matching rows are read and the first is kept; ActiveAndroid adds LIMIT 1 instead.
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}

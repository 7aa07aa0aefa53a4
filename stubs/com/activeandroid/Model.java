package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/** Stand-in for ActiveAndroid: one row of its class's table; save() inserts or updates it. */
public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = new ContentValues();
        try {
            for (String column : table.columns.keySet()) {
                Object value = table.columns.get(column).get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    // Other types are saved as toString() text. ActiveAndroid stores a related
                    // Model by its id and runs registered type serializers.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insert(table.name, null, values);
        } else {
            db.update(table.name, values, "Id = ?", new String[]{id.toString()});
        }
        return id;
    }

    /** Fills this model from the current row of the cursor. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo table = TableInfo.of(getClass());
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (String column : table.columns.keySet()) {
                Field field = table.columns.get(column);
                int index = cursor.getColumnIndexOrThrow(column);
                Class<?> type = field.getType();
                // Fields of any type not listed below are left unchanged, whereas ActiveAndroid
                // also reads enums, byte arrays and related models.
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getLong(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

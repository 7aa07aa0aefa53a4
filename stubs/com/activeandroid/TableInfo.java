package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for ActiveAndroid: a model's table name and its columns, read from the annotations. */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<>();

    public final String name;
    public final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
    }

    /** The table of a model class, read once per class. */
    public static TableInfo of(Class<?> type) {
        return tables.computeIfAbsent(type, TableInfo::new);
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // Any other type gets INTEGER here; ActiveAndroid maps enums to TEXT and byte arrays to
        // BLOB.
        return "INTEGER";
    }
}

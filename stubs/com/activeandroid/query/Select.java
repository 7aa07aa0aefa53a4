package com.activeandroid.query;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid: the start of a SELECT * query. */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}

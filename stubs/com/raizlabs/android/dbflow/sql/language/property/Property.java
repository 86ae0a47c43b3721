// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

/** One column of a table. */
public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = "`" + columnName + "`";
    }

    public Operator<T> eq(T value) {
        return new Operator<>(columnName, value);
    }

    @Override
    public String getQuery() {
        return columnName;
    }
}

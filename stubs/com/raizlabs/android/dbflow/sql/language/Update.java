// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {

    private final Class<T> table;

    public Update(Class<T> table) {
        this.table = table;
    }

    /** The SET list: each operator is column = value. */
    public Set<T> set(SQLOperator... values) {
        return new Set<>(table, values);
    }
}

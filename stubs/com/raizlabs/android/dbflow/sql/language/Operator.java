// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.List;

/** column = value */
public class Operator<T> implements SQLOperator {

    private final String columnName;

    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        // This stub builds only '=', while DBFlow's Operator also offers comparisons such as LIKE
        // and greater-than.
        query.append(columnName).append('=');
        if (args != null) {
            query.append('?');
            args.add(value);
        } else if (value == null || value instanceof Number) {
            query.append(value);
        } else {
            query.append(DatabaseUtils.sqlEscapeString(value.toString()));
        }
    }

    static void appendAll(StringBuilder query, List<Object> args, String separator, SQLOperator... operators) {
        for (int i = 0; i < operators.length; i++) {
            if (i > 0) {
                query.append(separator);
            }
            operators[i].appendConditionToQuery(query, args);
        }
    }
}

// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A SELECT or UPDATE with its conditions, joined with AND. */
public class Where<T> {

    private final WhereBase<T> whereBase;

    private final SQLOperator[] conditions;

    public Where(WhereBase<T> whereBase, SQLOperator... conditions) {
        this.whereBase = whereBase;
        this.conditions = conditions;
    }

    /** The statement with its values written in place. */
    public String getQuery() {
        return buildQuery(null);
    }

    private String buildQuery(List<Object> args) {
        StringBuilder query = new StringBuilder();
        whereBase.appendQuery(query, args);
        if (conditions.length > 0) {
            query.append(" WHERE ");
            Operator.appendAll(query, args, " AND ", conditions);
        }
        return query.toString();
    }

    /** The first row that matches, or null when none does. */
    public T querySingle() {
        List<Object> args = new ArrayList<>();
        String query = buildQuery(args) + " LIMIT 1";
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args.get(i));
        }
        FlowCursor cursor = FlowManager.getWritableDatabaseForTable(whereBase.getTable()).rawQuery(query, selectionArgs);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(whereBase.getTable());
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** Runs the statement (an UPDATE or DELETE) now, on this thread. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = FlowManager.getWritableDatabaseForTable(whereBase.getTable()).compileStatement(buildQuery(args));
        try {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, (String) value);
                }
            }
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}

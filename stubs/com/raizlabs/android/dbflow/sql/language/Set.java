// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

/** UPDATE table SET column = value, ... */
public class Set<T> implements WhereBase<T> {

    private final Class<T> table;

    private final SQLOperator[] values;

    Set(Class<T> table, SQLOperator... values) {
        this.table = table;
        this.values = values;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    public Class<T> getTable() {
        return table;
    }

    @Override
    public void appendQuery(StringBuilder query, List<Object> args) {
        query.append("UPDATE ").append(FlowManager.getModelAdapter(table).getTableName()).append(" SET ");
        Operator.appendAll(query, args, ",", values);
    }
}

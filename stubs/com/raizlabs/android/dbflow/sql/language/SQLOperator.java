// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition (WHERE) or an assignment (SET) of one column. */
public interface SQLOperator {

    /**
     * Appends this operator to the query: with args, as a '?' whose value goes into args; with
     * args null, with the value written in place.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}

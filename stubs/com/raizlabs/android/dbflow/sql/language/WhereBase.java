// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** The part of a statement before its WHERE: a From (SELECT) or a Set (UPDATE). */
public interface WhereBase<T> {

    Class<T> getTable();

    /** Appends this part; args as in {@link SQLOperator#appendConditionToQuery}. */
    void appendQuery(StringBuilder query, List<Object> args);
}

// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

/** DELETE FROM a table: the query start that SQLite.delete hands to From. */
public class Delete extends Select {

    @Override
    public String getQuery() {
        return "DELETE";
    }
}

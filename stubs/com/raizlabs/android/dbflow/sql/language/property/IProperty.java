// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column or function that a SELECT lists. */
public interface IProperty {

    String getQuery();
}

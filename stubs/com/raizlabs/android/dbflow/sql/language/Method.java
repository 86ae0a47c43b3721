// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** An SQL function such as COUNT; with no properties it takes *. */
public class Method implements IProperty {

    private final String query;

    public Method(String methodName, IProperty... properties) {
        query = methodName + "(" + (properties.length == 0 ? "*" : Select.join(properties)) + ")";
    }

    @Override
    public String getQuery() {
        return query;
    }
}

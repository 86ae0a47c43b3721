// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT of the given properties, or of * when there are none. */
public class Select {

    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    public String getQuery() {
        return "SELECT " + (properties.length == 0 ? "*" : join(properties));
    }

    static String join(IProperty[] properties) {
        StringBuilder query = new StringBuilder();
        for (IProperty property : properties) {
            query.append(query.length() == 0 ? "" : ",").append(property.getQuery());
        }
        return query.toString();
    }
}

// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {

    private final AndroidDatabase database;

    DatabaseDefinition(Context context) {
        database = AndroidDatabase.from(context.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null));
    }

    public DatabaseWrapper getWritableDatabase() {
        return database;
    }
}

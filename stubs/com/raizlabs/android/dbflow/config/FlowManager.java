// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

import app.user.db.UserTable;

public class FlowManager {

    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private static DatabaseDefinition database;

    /**
     * Opens the app database and creates its tables; the Application calls it at start. It also
     * does the work of DBFlow's generated database holder: it registers the app's one table.
     */
    public static synchronized void init(Context context) {
        database = new DatabaseDefinition(context.getApplicationContext());
        ModelAdapter<?> userTable = new UserTable(database);
        modelAdapters.put(userTable.getModelClass(), userTable);
        database.getWritableDatabase().execSQL(userTable.getCreationQuery());
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) modelAdapters.get(modelClass);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return database.getWritableDatabase();
    }
}

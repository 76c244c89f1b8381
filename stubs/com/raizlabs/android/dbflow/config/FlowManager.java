// Stand-in for DBFlow 4.x's FlowManager: finds tables and databases from the model classes' annotations by reflection.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapters and database definitions are built on first request and cached, rather than taken from
 * the database holder that DBFlow's annotation processor generates.
 */
public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /** Must run before any database use, e.g. in Application.onCreate. A new context closes what the old one opened. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (context != app) closeAll();
        context = app;
    }

    /** Closes every open database; init must run again before the next use. */
    public static synchronized void destroy() {
        closeAll();
        context = null;
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("The global FlowManager has not been initialized: call FlowManager.init(Context) first.");
        }
        return context;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getModelAdapter(table).getDatabaseDefinition().getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            Table t = table.getAnnotation(Table.class);
            if (t == null) {
                throw new IllegalArgumentException(table.getName() + " is not annotated with @Table");
            }
            DatabaseDefinition db = getDatabase(t.database());
            adapter = new ModelAdapter<>(table, db);
            // Tables are created on first adapter lookup, whereas DBFlow creates all of a
            // database's tables when its file is created.
            db.ensureTable(adapter.getTableName(), adapter.getCreationQuery());
            adapters.put(table, adapter);
        }
        return adapter;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition db = databases.get(databaseClass);
        if (db == null) {
            db = new DatabaseDefinition(getContext(), databaseClass);
            databases.put(databaseClass, db);
        }
        return db;
    }

    private static void closeAll() {
        for (DatabaseDefinition db : databases.values()) db.close();
        databases.clear();
        adapters.clear();
    }
}

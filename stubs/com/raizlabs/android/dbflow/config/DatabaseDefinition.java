// Stand-in for DBFlow 4.x's DatabaseDefinition: one @Database class opened as a real SQLite file.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashSet;
import java.util.Set;

public class DatabaseDefinition {
    private final String databaseName;
    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<>();
    private AndroidDatabase writable;

    DatabaseDefinition(Context context, Class<?> databaseClass) {
        Database db = databaseClass.getAnnotation(Database.class);
        if (db == null) {
            throw new IllegalArgumentException(databaseClass.getName() + " is not annotated with @Database");
        }
        databaseName = db.name().isEmpty() ? databaseClass.getSimpleName() : db.name();
        // Tables are created when their model is first used, so the helper's hooks have nothing to do.
        helper = new SQLiteOpenHelper(context, databaseName + ".db", null, db.version()) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (writable == null) writable = new AndroidDatabase(helper.getWritableDatabase());
        return writable;
    }

    /** Runs the table's CREATE TABLE IF NOT EXISTS once per open database. */
    synchronized void ensureTable(String tableName, String creationQuery) {
        if (createdTables.add(tableName)) getWritableDatabase().execSQL(creationQuery);
    }

    synchronized void close() {
        helper.close();
        writable = null;
        createdTables.clear();
    }
}

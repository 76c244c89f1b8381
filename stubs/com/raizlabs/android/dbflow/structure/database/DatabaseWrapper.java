// Stand-in for DBFlow 4.x's DatabaseWrapper: the database handle passed to model adapters.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Five calls only; DBFlow's also has transaction and statement methods.
 */
public interface DatabaseWrapper {
    void execSQL(String query);

    Cursor rawQuery(String query, String[] selectionArgs);

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    long updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                              int conflictAlgorithm);

    int delete(String table, String whereClause, String[] whereArgs);
}

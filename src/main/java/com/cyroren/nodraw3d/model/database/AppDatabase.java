package com.cyroren.nodraw3d.model.database;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's database of saved works (file AppDatabase.db); tables name it in @Table(database = ...).
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public final class AppDatabase {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 1;
}

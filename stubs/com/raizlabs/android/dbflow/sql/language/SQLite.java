// Stand-in for DBFlow 4.x's SQLite query entry point (com.raizlabs.android.dbflow.sql.language.SQLite).
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    /** SELECT * ... */
    public static Select select() {
        return new Select();
    }
}

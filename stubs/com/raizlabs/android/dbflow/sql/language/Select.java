// Stand-in for DBFlow 4.x's Select statement.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}

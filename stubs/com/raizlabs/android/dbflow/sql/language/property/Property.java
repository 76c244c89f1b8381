// Stand-in for DBFlow 4.x's Property: a typed column of a table, as generated in <Model>_Table classes.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OrderBy;

public class Property<T> {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(columnName, "=", value);
    }

    public OrderBy asc() {
        return new OrderBy(columnName, true);
    }

    public OrderBy desc() {
        return new OrderBy(columnName, false);
    }
}

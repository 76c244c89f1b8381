// Stand-in for DBFlow 4.x's From: the table part of a SELECT.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {
    final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    /** The conditions are joined with AND. */
    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).and(conditions);
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return new Where<>(this).orderBy(orderBy);
    }

    public List<T> queryList() {
        return new Where<>(this).queryList();
    }

    public T querySingle() {
        return new Where<>(this).querySingle();
    }
}

// Stand-in for DBFlow 4.x's Operator: a comparison of one column with a value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final String operation;
    private final T value;

    public Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    public OperatorGroup and(SQLOperator condition) {
        return OperatorGroup.clause(this).and(condition);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append('`').append(columnName).append('`');
        if (value == null) {
            query.append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        query.append(operation);
        // Numbers go in as literals so they compare as numbers; anything else is bound as text.
        if (value instanceof Number) query.append(value);
        else if (value instanceof Boolean) query.append(((Boolean) value) ? 1 : 0);
        else {
            query.append('?');
            args.add(value.toString());
        }
    }
}

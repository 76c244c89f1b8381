// Stand-in for DBFlow 4.x's OperatorGroup: conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions can only be joined with AND; DBFlow's OperatorGroup also offers or().
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause(SQLOperator... conditions) {
        OperatorGroup group = new OperatorGroup();
        for (SQLOperator c : conditions) group.conditions.add(c);
        return group;
    }

    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) query.append(" AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        query.append(')');
    }
}

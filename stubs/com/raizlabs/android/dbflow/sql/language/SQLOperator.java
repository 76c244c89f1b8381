// Stand-in for DBFlow 4.x's SQLOperator: one WHERE condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends this condition's SQL; values that need binding go to args as '?' placeholders. */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}

package ads.cache;

import com.fineboost.core.utils.ConditionUtils;
import com.ralvodex.nads.model.Priority;

import java.util.List;

/**
 * Picks an ad source's current priority from its configured priority list.
 */
public class PriorityCalculator {

    private static final PriorityCalculator INSTANCE = new PriorityCalculator();

    public static PriorityCalculator getInstance() {
        return INSTANCE;
    }

    private PriorityCalculator() {
    }

    /**
     * The highest value among the entries whose condition holds for the type (an empty condition
     * always holds); 1 when none holds.
     */
    public int calculatePriority(String type, List<Priority> priorities) {
        int result = -1;
        if (priorities != null) {
            for (Priority p : priorities) {
                if (p != null && p.value > result && ConditionUtils.appByAdType(p.condition, type)) {
                    result = p.value;
                }
            }
        }
        return result < 1 ? 1 : result;
    }
}

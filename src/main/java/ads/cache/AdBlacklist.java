package ads.cache;

import java.util.ArrayList;

/**
 * 组合黑名单控制类
 */
public class AdBlacklist {

    public static AdBlacklist getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdBlacklist INSTANCE = new AdBlacklist();
    }

    private AdBlacklist() {
    }

    public boolean isAllowedByList(String at, String rule, String name) {
        // 组合黑名单
        ArrayList<String> blacklistKeys = AdConfigService.getInstance().closeLoadNets;
        if (blacklistKeys == null || AdConfigService.getInstance().closeLoadNets.isEmpty()) {
            return true;
        }

        ArrayList<String> keys = AdConfigService.getInstance().closeLoadNets;
        // Blocks when the list holds rule_name, rule alone, or name alone. For rule r and name n,
        // any of "r_n", "r" or "n" blocks.
        return !(keys.contains(rule + "_" + name) || keys.contains(rule) || keys.contains(name));
    }
}

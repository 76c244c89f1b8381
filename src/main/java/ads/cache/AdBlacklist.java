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

    public boolean isAllowedByList(String type, String name, String adId) {
        // 组合黑名单
        ArrayList<String> blacklistKeys = AdConfigService.getInstance().closeLoadNets;
        if (blacklistKeys == null || blacklistKeys.isEmpty()) {
            return true;
        }

        // Blocks when the list holds name_adId, name alone, or adId alone. For name n and adId i,
        // any of "n_i", "n" or "i" blocks.
        return !(blacklistKeys.contains(name + "_" + adId) || blacklistKeys.contains(name) || blacklistKeys.contains(adId));
    }
}

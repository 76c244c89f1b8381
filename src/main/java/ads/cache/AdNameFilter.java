package ads.cache;

/**
 * 黑名单控制类。
 */
public class AdNameFilter {

    public static AdNameFilter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdNameFilter INSTANCE = new AdNameFilter();
    }

    private AdNameFilter() {
    }

    /**
     * A null or empty closeInitNets allows every name. Only name decides; type is not consulted.
     */
    public boolean isNameAllowed(String type, String name) {
        //黑名单控制实现
        if (AdConfigService.getInstance().closeInitNets == null || AdConfigService.getInstance().closeInitNets.isEmpty()) {
            return true;
        }

        return !AdConfigService.getInstance().closeInitNets.contains(name);
    }
}

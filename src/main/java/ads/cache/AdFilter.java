package ads.cache;

import java.util.ArrayList;

public class AdFilter {

    public static AdFilter getInstance() {
        return AdFilter.Holder.INSTANCE;
    }

    /**
     * Returns false only when the close conditions list this network name for the type and page; a
     * null or empty list allows every ad.
     */
    public boolean isAllowed(String type, String page, String name) {
        ArrayList<String> closedNames = AdConfigService.getInstance().filterCloseNames(AdConfigService.getInstance().closeShowConditions, type, page);
        if (closedNames == null || closedNames.isEmpty()) {
            return true;
        }
        return !closedNames.contains(name);
    }

    private static class Holder {
        private static final AdFilter INSTANCE = new AdFilter();
    }

    private AdFilter() {

    }
}

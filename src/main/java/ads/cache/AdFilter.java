package ads.cache;

import java.util.ArrayList;

public class AdFilter {

    public static AdFilter getInstance() {
        return AdFilter.Holder.INSTANCE;
    }

    /**
     * Returns false only when the close conditions list this adId for the type and name; a null or
     * empty list allows every ad.
     */
    public boolean isAllowed(String type, String name, String adId) {
        ArrayList<String> adIds = AdConfigService.getInstance().filterCloseNames(AdConfigService.getInstance().closeShowConditions, type, name);
        if (adIds == null || adIds.isEmpty()) {
            return true;
        }
        return !adIds.contains(adId);
    }

    private static class Holder {
        private static final AdFilter INSTANCE = new AdFilter();
    }

    private AdFilter() {

    }
}

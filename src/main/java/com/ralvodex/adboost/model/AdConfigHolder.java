package com.ralvodex.adboost.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout settings from the ad-config host, filled by AdDataRepository.
 */
public class AdConfigHolder {

    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    /** 0 picks interstitial templates at random; 1 and 3 fix template _1, 2 fixes _2. */
    public int templateMode;
    /** Native action button colour, hex without '#'. */
    public String buttonColor;
    private Map<String, AdLayoutConfig> layouts = new HashMap<>();

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    /** Layout config for "banner", "native", "interstitial_l" or "interstitial_p"; null if none. */
    public AdLayoutConfig getLayout(String name) {
        return layouts.get(name);
    }

    void update(int templateMode, String buttonColor, Map<String, AdLayoutConfig> layouts) {
        this.templateMode = templateMode;
        this.buttonColor = buttonColor;
        this.layouts = layouts != null ? layouts : new HashMap<String, AdLayoutConfig>();
    }
}

package com.ralvodex.adboost;

/**
 * Library-wide state.
 */
public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    /** True while the exit prompt is on screen. */
    public boolean exitShowing;

    public static AdSdk getInstance() {
        return INSTANCE;
    }
}

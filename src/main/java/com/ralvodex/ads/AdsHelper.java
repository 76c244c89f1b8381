package com.ralvodex.ads;

import com.ralvodex.adboost.AdSdk;

/**
 * The self-ad library's state as the ad core needs it.
 */
public class AdsHelper {

    private static final AdsHelper INSTANCE = new AdsHelper();

    public static AdsHelper getInstance() {
        return INSTANCE;
    }

    /** True while a self-ad full-screen page (the exit prompt) is on screen. */
    public boolean isShowing() {
        return AdSdk.getInstance().exitShowing;
    }
}

// Stand-in for AppLovin SDK 9.12: AppLovinSdk. Init always succeeds.
package com.applovin.sdk;

import android.content.Context;

import adstub.PlaceholderScreen;

public final class AppLovinSdk {
    public static final String VERSION = "9.12.8";

    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    /**
     * Only tracks activities for placeholder screens, unlike the real network initialization.
     */
    public static void initializeSdk(Context context) {
        PlaceholderScreen.track(context);
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}

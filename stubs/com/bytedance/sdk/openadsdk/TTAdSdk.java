// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTAdSdk (init always succeeds; one shared manager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.PlaceholderScreen;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        PlaceholderScreen.track(context);
        manager.config = config;
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}

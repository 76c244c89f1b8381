// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTAdManager (version and ad loader factory).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdConfig config;

    TTAdManager() {
    }

    public String getSDKVersion() {
        return "3.1.7.4";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

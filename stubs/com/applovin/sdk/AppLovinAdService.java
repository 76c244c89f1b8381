// Stand-in for AppLovin SDK 9.12: AppLovinAdService.
package com.applovin.sdk;

import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class AppLovinAdService {
    /** Error code for a request without a zone id (stand-in's choice). */
    public static final int INVALID_ZONE = -7;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(zoneId)) listener.failedToReceiveAd(INVALID_ZONE);
            else listener.adReceived(new AppLovinAd() { });
        });
    }
}

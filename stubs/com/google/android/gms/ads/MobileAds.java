// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): MobileAds. Init always succeeds (callback posted on the main thread).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import adstub.PlaceholderScreen;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        PlaceholderScreen.track(context);
        // Always reports completion, with an empty status; the SDK's status carries each mediation
        // adapter's state.
        if (listener != null) PlaceholderScreen.post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }
}

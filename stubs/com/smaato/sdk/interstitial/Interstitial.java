// Stand-in for Smaato SDK's com.smaato.sdk.interstitial.Interstitial: a load with an empty ad space id fails,
// any other load hands an InterstitialAd to the listener (posted on the main thread).
package com.smaato.sdk.interstitial;

import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class Interstitial {
    public static void loadAd(final String adSpaceId, final EventListener listener) {
        PlaceholderScreen.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(adSpaceId)) {
                listener.onAdFailedToLoad(InterstitialError.INVALID_REQUEST);
            } else {
                listener.onAdLoaded(new InterstitialAd(adSpaceId, listener));
            }
        });
    }
}

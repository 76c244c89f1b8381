// Stand-in for Smaato SDK's com.smaato.sdk.interstitial.InterstitialAd: shows once, as the shared placeholder screen.
package com.smaato.sdk.interstitial;

import android.app.Activity;

import adstub.PlaceholderScreen;

public class InterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void showAd(Activity activity) {
        if (shown) {
            PlaceholderScreen.post(() -> listener.onAdError(this, InterstitialError.AD_UNLOADED));
            return;
        }
        shown = true;
        // Open and close come from the placeholder screen; onAdClicked is never called, unlike
        // Smaato's SDK.
        boolean ok = PlaceholderScreen.show(activity, "Smaato", () -> listener.onAdOpened(this),
                () -> listener.onAdClosed(this));
        if (!ok) {
            PlaceholderScreen.post(() -> listener.onAdError(this, InterstitialError.NO_AD_AVAILABLE));
        }
    }
}

// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): FullScreenContentCallback (abstract class with no-op callbacks).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

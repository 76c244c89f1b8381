// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): legacy InterstitialAd; show() opens the placeholder screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import adstub.PlaceholderScreen;

public final class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
        PlaceholderScreen.track(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        PlaceholderScreen.post(() -> {
            // A missing id gives a load failure here; the SDK throws IllegalStateException when
            // loadAd runs before an ad unit id is set.
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noAdUnitId());
                return;
            }
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Like the real SDK, a show without a loaded ad does nothing. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        PlaceholderScreen.show(context, "AdMob",
                () -> { if (adListener != null) adListener.onAdOpened(); },
                () -> { if (adListener != null) adListener.onAdClosed(); });
    }
}

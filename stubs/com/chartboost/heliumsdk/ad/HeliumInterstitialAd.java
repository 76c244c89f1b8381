// Stand-in for Chartboost Helium SDK 2.2 (listener shapes as the adapters implement them): HeliumInterstitialAd; show opens the placeholder screen.
package com.chartboost.heliumsdk.ad;

import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class HeliumInterstitialAd {
    private final String placementName;
    private final HeliumInterstitialAdListener listener;
    private boolean loaded;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public boolean readyToShow() {
        return loaded;
    }

    public void clearLoaded() {
        loaded = false;
    }

    /**
     * Nothing is fetched: after one main-thread post any non-empty placement name loads, whereas
     * Helium requests an ad and can fail with no fill.
     */
    public void load() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(placementName)) {
                listener.didFailAdLoad(this, placementName, "no placement name");
                return;
            }
            loaded = true;
            listener.didLoadInterstitial(this, placementName);
        });
    }

    public void show() {
        if (!loaded) {
            listener.didFailAdDisplay(this, placementName, "ad not loaded");
            return;
        }
        loaded = false;
        if (!PlaceholderScreen.show(null, "Helium", () -> listener.didShowInterstitial(this, placementName),
                () -> listener.didCloseInterstitial(this, placementName))) {
            listener.didFailAdDisplay(this, placementName, "no activity");
        }
    }
}

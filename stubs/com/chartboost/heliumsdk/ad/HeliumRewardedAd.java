// Stand-in for Chartboost Helium SDK 2.2 (listener shapes as the adapters implement them): HeliumRewardedAd; show opens the placeholder screen and rewards when it is closed.
package com.chartboost.heliumsdk.ad;

import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class HeliumRewardedAd {
    private final String placementName;
    private final HeliumRewardedAdListener listener;
    private boolean loaded;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public boolean readyToShow() {
        return loaded;
    }

    public void clearLoaded() {
        loaded = false;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(placementName)) {
                listener.didFailAdLoad(this, placementName, "no placement name");
                return;
            }
            loaded = true;
            listener.didLoadRewarded(this, placementName);
        });
    }

    public void show() {
        if (!loaded) {
            listener.didFailAdDisplay(this, placementName, "ad not loaded");
            return;
        }
        loaded = false;
        if (!PlaceholderScreen.show(null, "Helium", () -> listener.didShowRewarded(this, placementName), () -> {
            // Closing always grants the reward before the close callback, whether or not the video
            // was watched, unlike Helium, which rewards only a completed view.
            listener.didReward(this, placementName);
            listener.didCloseRewarded(this);
        })) {
            listener.didFailAdDisplay(this, placementName, "no activity");
        }
    }
}

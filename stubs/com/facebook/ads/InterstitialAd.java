// Stand-in for Facebook Audience Network SDK 6.2: InterstitialAd; show opens the placeholder screen.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.EnumSet;

import adstub.PlaceholderScreen;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public InterstitialAdShowConfigBuilder buildShowAdConfig() {
        return new InterstitialAdShowConfigBuilder();
    }

    /**
     * No request is made: any non-empty placement id loads after one main-thread post, and with a
     * null listener the load silently does nothing.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        PlaceholderScreen.post(() -> {
            if (destroyed || listener == null) return;
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, AdError.NO_PLACEMENT);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /**
     * The show config is ignored.
     */
    public boolean show(InterstitialShowAdConfig config) {
        return show();
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        return PlaceholderScreen.show(context, "Facebook",
                () -> { if (listener != null) { listener.onInterstitialDisplayed(this); listener.onLoggingImpression(this); } },
                () -> { if (listener != null) { listener.onInterstitialDismissed(this); } });
    }

    public class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public class InterstitialShowAdConfig {
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Cache flags and the bid payload are ignored in this stub, so bidding has no effect on
         * the load.
         */
        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public class InterstitialAdShowConfigBuilder {
        public InterstitialShowAdConfig build() {
            return new InterstitialShowAdConfig();
        }
    }
}

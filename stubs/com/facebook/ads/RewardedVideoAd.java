// Stand-in for Facebook Audience Network SDK 6.2: RewardedVideoAd; show opens the placeholder screen.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;


import adstub.PlaceholderScreen;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public RewardedVideoAdShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoAdShowConfigBuilder();
    }

    /**
     * No request is made and the bid payload is ignored: any non-empty placement id loads after
     * one main-thread post.
     */
    public void loadAd(RewardedVideoLoadAdConfig config) {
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

    public boolean show(RewardedVideoShowAdConfig config) {
        return show();
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        // Closing always reports a completed video, however little was shown, unlike Audience
        // Network, which reports completion only when the video finishes.
        return PlaceholderScreen.show(context, "Facebook",
                () -> { if (listener != null) { listener.onLoggingImpression(this); } },
                () -> { if (listener != null) { listener.onRewardedVideoCompleted(); listener.onRewardedVideoClosed(); } });
    }

    public class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public class RewardedVideoShowAdConfig {
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bidPayload) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public class RewardedVideoAdShowConfigBuilder {
        public RewardedVideoShowAdConfig build() {
            return new RewardedVideoShowAdConfig();
        }
    }
}

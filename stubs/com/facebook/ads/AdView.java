// Stand-in for Facebook Audience Network SDK 6.2: AdView, a banner view showing a plain solid view once loaded.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import adstub.PlaceholderScreen;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * No request is made: any non-empty placement id loads after one main-thread post, and
     * onLoggingImpression is never called, unlike Audience Network, which logs impressions.
     */
    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(this, AdError.NO_PLACEMENT);
                return;
            }
            View view = PlaceholderScreen.solidView(getContext(), "Facebook", -1, PlaceholderScreen.dp(getContext(), adSize.getHeight()));
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this); });
            removeAllViews();
            addView(view);
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}

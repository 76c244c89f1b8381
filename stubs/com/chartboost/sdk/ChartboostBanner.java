// Stand-in for Chartboost SDK 8.1: ChartboostBanner, a banner view showing a plain solid view once cached.
package com.chartboost.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

import adstub.PlaceholderScreen;

public class ChartboostBanner extends FrameLayout {
    /** Error code for a banner without a location (stand-in's choice). */
    public static final int INVALID_LOCATION = 1;

    private final String location;
    private final BannerSize size;
    private final ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.size = size;
        this.listener = listener;
    }

    /**
     * Ignored in this stub, which never refreshes the banner.
     */
    public void setAutomaticallyRefreshesContent(boolean refresh) {
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Nothing is fetched and the banner is a plain solid view, so any non-empty location caches.
     */
    public void cache() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(location)) {
                if (listener != null) listener.onAdCached(new ChartboostCacheEvent(location), new ChartboostCacheError(INVALID_LOCATION));
                return;
            }
            View view = PlaceholderScreen.solidView(getContext(), "Chartboost",
                    PlaceholderScreen.dp(getContext(), size.width), PlaceholderScreen.dp(getContext(), size.height));
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(new ChartboostClickEvent(location), null); });
            removeAllViews();
            addView(view);
            cached = true;
            if (listener != null) listener.onAdCached(new ChartboostCacheEvent(location), null);
        });
    }

    public void show() {
        if (cached && listener != null) listener.onAdShown(new ChartboostShowEvent(location), null);
    }
}

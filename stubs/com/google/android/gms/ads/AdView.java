// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): AdView, a banner view that shows a plain solid view of its size once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adstub.PlaceholderScreen;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noAdUnitId());
                return;
            }
            // Without a size this stub falls back to BANNER, and without an id it reports a load
            // failure; the SDK throws IllegalStateException when either is unset before loadAd.
            AdSize size = adSize != null ? adSize : AdSize.BANNER;
            android.view.View view = PlaceholderScreen.solidView(getContext(), "AdMob",
                    PlaceholderScreen.dp(getContext(), size.getWidth()), PlaceholderScreen.dp(getContext(), size.getHeight()));
            view.setOnClickListener(v -> { if (adListener != null) { adListener.onAdClicked(); adListener.onAdOpened(); } });
            removeAllViews();
            addView(view);
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }
}

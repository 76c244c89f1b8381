// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): formats.UnifiedNativeAdView; setNativeAd fills the media view with a plain solid view
// and routes call-to-action clicks to the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import adstub.PlaceholderScreen;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Only the call-to-action view gets a click handler here and no impression is recorded,
     * whereas the SDK tracks clicks on every registered asset view.
     */
    public void setNativeAd(final UnifiedNativeAd ad) {
        if (mediaView != null && mediaView.getChildCount() == 0) {
            mediaView.addView(PlaceholderScreen.solidView(getContext(), "AdMob", -1, -1));
        }
        if (callToActionView != null) callToActionView.setOnClickListener(v -> ad.performClick());
    }
}

// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): formats.UnifiedNativeAd with plain placeholder assets (no video).
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd extends NativeAd {
    private final String network;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();
    private boolean destroyed;

    /** Made by the stand-in AdLoader; clicks are reported to adListener. */
    public UnifiedNativeAd(String network, AdListener adListener) {
        this.network = network;
        this.adListener = adListener;
    }

    /**
     * The headline, body, call to action and icon are fixed values here, not assets served with
     * each ad as in the SDK.
     */
    public String getHeadline() {
        return network + " test ad";
    }

    public String getBody() {
        return "Placeholder native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(66, 133, 244));
            }

            @Override
            public Uri getUri() {
                return Uri.EMPTY;
            }
        };
    }

    public MediaContent getMediaContent() {
        return () -> videoController;
    }

    public void destroy() {
        destroyed = true;
    }

    void performClick() {
        if (destroyed || adListener == null) return;
        adListener.onAdClicked();
        adListener.onAdOpened();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

// Stand-in for AppLovin SDK 9.12: AppLovinInterstitialAdDialog; showAndRender opens the placeholder screen.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import adstub.PlaceholderScreen;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Closing always reports 100% viewed and fully watched, unlike the real SDK, which reports
     * actual viewing; clickListener is never called.
     */
    public void showAndRender(final AppLovinAd ad) {
        PlaceholderScreen.show(context, "AppLovin", () -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
        }, () -> {
            if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}

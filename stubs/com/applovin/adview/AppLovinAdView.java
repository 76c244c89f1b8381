// Stand-in for AppLovin SDK 9.12: AppLovinAdView, a banner view that shows a plain solid view once loaded.
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import adstub.PlaceholderScreen;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdViewEventListener eventListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    /** Loads from the default banner zone: always succeeds. */
    public void loadNextAd() {
        // Unlike the real SDK, which fetches ads over the network and can fail, this load always
        // succeeds on the main thread with a solid view; the event listener is never called.
        PlaceholderScreen.post(() -> {
            final AppLovinAd ad = new AppLovinAd() { };
            View view = PlaceholderScreen.solidView(getContext(), "AppLovin",
                    adSize.getWidth() > 0 ? PlaceholderScreen.dp(getContext(), adSize.getWidth()) : -1,
                    PlaceholderScreen.dp(getContext(), adSize.getHeight()));
            view.setOnClickListener(v -> { if (clickListener != null) clickListener.adClicked(ad); });
            removeAllViews();
            addView(view);
            if (loadListener != null) loadListener.adReceived(ad);
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
    }
}

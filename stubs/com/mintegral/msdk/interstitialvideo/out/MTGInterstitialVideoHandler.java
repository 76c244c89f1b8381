// Stand-in for Mintegral SDK's interstitial video handler: a load with an empty unit id fails, any other load
// succeeds (callbacks posted on the main thread); show opens the shared placeholder screen.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
        PlaceholderScreen.track(activity);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                ready = false;
                if (listener != null) listener.onLoadFail("empty unit id");
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onVideoLoadSuccess(unitId);
                listener.onLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            PlaceholderScreen.post(() -> {
                if (listener != null) listener.onShowFail("no ad to show");
            });
            return;
        }
        ready = false;
        boolean shown = PlaceholderScreen.show(activity, "Mintegral", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            // A completed view is always reported here, however early the screen is dismissed,
            // unlike the SDK, which passes whether the video was watched through.
            if (listener != null) listener.onAdClose(true);
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (listener != null) listener.onShowFail("no activity");
            });
        }
    }
}

// Stand-in for the fineboost house-ads SDK's com.fineboost.ads.FineSdk singleton. Init succeeds; a load always
// succeeds (the SDK takes no placement id) with callbacks posted on the main thread; a show opens the shared
// placeholder screen: interstitial open then close, video reward then end when closed.
package com.fineboost.ads;

import android.content.Context;

import adstub.PlaceholderScreen;

public class FineSdk {
    private static FineSdk instance;

    private Context context;
    private boolean ready;
    private InterstitialAdListener interstitialAdListener;
    private RewardVideoAdListener rewardVideoAdListener;

    private FineSdk() {
    }

    public static synchronized FineSdk getInstance() {
        if (instance == null) instance = new FineSdk();
        return instance;
    }

    public void init(Context context, String appKey, final AdInitResultListener listener) {
        if (context != null) this.context = context.getApplicationContext();
        PlaceholderScreen.track(context);
        PlaceholderScreen.post(() -> {
            if (listener != null) listener.onAdInitSuccess();
        });
    }

    public boolean hasAd() {
        return ready;
    }

    public void loadAd(final AdLoadListener listener) {
        PlaceholderScreen.post(() -> {
            ready = true;
            if (listener != null) listener.onAdSuccess();
        });
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener listener) {
        this.rewardVideoAdListener = listener;
    }

    public void showInterstitial() {
        final InterstitialAdListener l = interstitialAdListener;
        if (!ready) {
            PlaceholderScreen.post(() -> {
                if (l != null) l.onAdError("no ad to show");
            });
            return;
        }
        ready = false;
        boolean shown = PlaceholderScreen.show(context, "FineBoost", () -> {
            if (l != null) l.onAdOpen();
        }, () -> {
            if (l != null) l.onAdClose();
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (l != null) l.onAdError("no activity");
            });
        }
    }

    public void showVideo() {
        final RewardVideoAdListener l = rewardVideoAdListener;
        if (!ready) {
            PlaceholderScreen.post(() -> {
                if (l != null) l.onAdError("no ad to show");
            });
            return;
        }
        ready = false;
        boolean shown = PlaceholderScreen.show(context, "FineBoost", null, () -> {
            if (l != null) {
                l.onRewarded();
                l.onAdVideoShowEnd();
            }
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (l != null) l.onAdError("no activity");
            });
        }
    }
}

// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): appopen.AppOpenAd; show opens the placeholder screen.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import adstub.PlaceholderScreen;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private boolean shown;

    private AppOpenAd() {
    }

    /**
     * The orientation and request are ignored here, and any non-empty ad unit id loads with no
     * network fetch, unlike the SDK, which can fail for lack of fill.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        PlaceholderScreen.track(context);
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id"));
            } else {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        boolean ok = !shown && PlaceholderScreen.show(activity, "AdMob",
                () -> { if (callback != null) callback.onAdShowedFullScreenContent(); },
                () -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
        if (!ok && callback != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, shown ? "The ad has already been shown" : "No activity to show the ad"));
        }
        shown = true;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}

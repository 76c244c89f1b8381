/*
 * Loads and shows an app-open ad through the Google Mobile Ads SDK for the splash slot.
 * onLoadStart requests an ad in the current activity's orientation, and loadCallback stores the
 * result in appOpenAd and sets loading, which checkReady reports. setPage shows the stored ad with
 * fullScreenCallback. That callback resets loading and loadStarted on display, failure and
 * dismissal, and passes each event to state. Dismissal or a failed show drops appOpenAd, and
 * dismissal also notifies adDismissListener when one is set.
 */
package ads.admob.nativead;

import android.content.res.Configuration;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.adapter.SplashAdapter;

import com.ralvodex.adboost.callback.SimpleAdCallback;

/**
 * App-open adapter. appOpenAd holds the loaded ad until its full-screen content is dismissed or
 * fails to show.
 */
public class AdMobAppOpen extends SplashAdapter {

    private AppOpenAd appOpenAd = null;

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public boolean checkReady() {
        // Ready means a load succeeded and the ad has not yet been displayed, failed to show or
        // been dismissed; loading is the readiness flag, not a request-in-progress marker.
        return loading;
    }

    @Override
    public void onLoadStart() {
        // A held ad is reused: no new request and no onAdStartLoad report happen until appOpenAd
        // is cleared by dismissal or a failed show.
        if (isAdAvailable()) return;
        // SDK initialization completes asynchronously, so the load below is issued whether or not
        // it has finished.
        if (!AdMobInitializer.initialized) {
            AdMobInitializer.initialize(BaseAgent.currentActivity);
        }
        state.onAdStartLoad(adBase);

        try {
            AdRequest request = createAdRequest();
            // Orientation selects the load variant; any other configuration value issues no
            // request, although onAdStartLoad has already been reported above.
            int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppOpenAd.load(AppStart.mApp, adBase.adId, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppOpenAd.load(AppStart.mApp, adBase.adId, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } catch (Exception e) {
            // Exceptions while building or issuing the request are only logged; state receives no
            // error for them.
            e.printStackTrace();
            DLog.e("AdMobSplash loadAd is Exception: " + e.getMessage());
        }
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * One callback instance is shared by every load; on success it keeps the ad for setPage and
     * marks the adapter ready, and on failure it leaves appOpenAd as it was.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    loading = true;
                    loadStarted = false;
                    appOpenAd = ad;
                    state.onAdLoadSucceeded(adBase);
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    loading = false;
                    loadStarted = false;
                    state.onAdError(adBase, loadAdError.getMessage(), null);
                }
            };

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    private SimpleAdCallback adDismissListener;
    private FullScreenContentCallback fullScreenCallback;

    /** Shows the loaded app-open ad over the current activity (the show entry point, as for the other full-screen ads). */
    public void setPage(String page) {
        // Both a stored ad and the ready flag are required, so nothing is shown after a failed
        // load or once display has cleared loading.
        if (appOpenAd == null || !loading) return;
        adBase.page = page;
        appOpenAd.show(BaseAgent.currentActivity, fullScreenCallback);
    }

    public AdMobAppOpen() {
        // The callback is kept and handed to the ad when it is shown.
        fullScreenCallback = new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                // Readiness clears on display so checkReady is false while the ad is on screen;
                // appOpenAd itself is kept until dismissal.
                loading = false;
                loadStarted = false;
                state.onAdDisplayed(adBase);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                loading = false;
                loadStarted = false;
                // The ad that failed to show is dropped too, so the next onLoadStart fetches a new one.
                appOpenAd = null;
                state.onAdError(adBase, adError.getMessage(), null);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // State hears the close before the flags reset and the reference is dropped; the
                // dismiss listener runs last, when a new onLoadStart would already request a fresh
                // ad.
                state.onAdClosed(adBase);
                loading = false;
                loadStarted = false;
                appOpenAd = null;
                if(adDismissListener != null) adDismissListener.onFinish();
            }
        };
    }
}

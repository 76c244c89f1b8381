/*
 * Loads an AppLovin interstitial for a zone and shows it on demand. onLoadStart requests the next
 * ad for the zone given by adBase.adId, and the load listener keeps the ad in currentAd and sets
 * loading, which checkReady returns. setPage creates a fresh interstitial dialog with display,
 * click and playback listeners and renders the stored ad. After that, loading and currentAd stay
 * cleared until the next load.
 */
package ads.applovin;

import ads.adapter.NativeAdapter;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class AppLovinInterstitial extends NativeAdapter {
    /**
     * Set only by a successful load and cleared once it is shown.
     */
    private AppLovinAd currentAd;

    public AppLovinInterstitial() {
    }

    /**
     * A new listener is made per load. Success stores the ad before setting the flags, so loading
     * turns true only with currentAd set. Failure clears both flags and reports "errorCode:" plus
     * the code, so code 5 gives "errorCode:5".
     */
    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                if (DLog.isDebug())
                    DLog.d("applovin", "interstitial", "loadAd", "success !!!");
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (DLog.isDebug())
                    DLog.d("applovin", "interstitial", "loadAd", "error !!! " + errorCode);
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, "errorCode:" + errorCode, "");
            }
        };
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                state.onAdClicked(adBase);
            }
        };
    }

    /**
     * Displayed and hidden map to onAdDisplayed and onAdClosed; clicks go through the separate
     * click listener.
     */
    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                if (DLog.isDebug())
                    DLog.d("applovin", "interstitial", "adDisplayed!");
                state.onAdDisplayed(adBase);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                if (DLog.isDebug())
                    DLog.d("applovin", "interstitial", "adHidden!");
                state.onAdClosed(adBase);
            }
        };
    }

    /**
     * Playback events are received but not forwarded.
     */
    private AppLovinAdVideoPlaybackListener createPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

            }
        };
    }


    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if (!AppLovinSdkInitializer.initialized) {
                AppLovinSdkInitializer.initialize();
            }
            // The zone id is kept in loadKey as well as passed to the ad service.
            loadKey = adBase.adId;
            AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()).getAdService().loadNextAdForZoneId(loadKey, createLoadListener());
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AppLovinInterstitial_loadAd error", e);
        }
    }

    @Override
    public void setPage(String pageName) {
        try {
            adBase.page = pageName;

            // A new dialog and a new set of listeners are made on every call, whether or not an ad
            // is held.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()), AppStart.mApp.getApplicationContext());
            interstitialAd.setAdDisplayListener(createDisplayListener());
            interstitialAd.setAdClickListener(createClickListener());
            interstitialAd.setAdVideoPlaybackListener(createPlaybackListener());

            if (currentAd != null) {
                interstitialAd.showAndRender(currentAd);
                // A shown ad is used up: not ready, and not shown again, until the next load succeeds.
                loading = false;
                currentAd = null;
            } else {
                DLog.d("applovin", "interstitial", pageName, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            // If showAndRender throws, the error is logged and loading and currentAd keep their
            // values.
            DLog.e("AppLovinInterstitial_show error", e);
        }
    }


    @Override
    public String getNetworkName() {
        return "applovin";
    }
}

/*
 * onLoadStart builds a new incentivized interstitial for the zone in adBase.adId and preloads it,
 * and the load listener keeps the returned ad in currentAd and reports success. Readiness comes
 * from the SDK object, not from the loading flag. setPage shows the stored ad on the current
 * activity with reward, playback, display and click listeners made for that show. The display
 * listener reports shown and hidden as displayed and closed.
 */
package ads.applovin;

import ads.adapter.VideoAdapter;

import java.util.Map;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * Rewarded video adapter: preloads an incentivized interstitial by zone id, shows it on setPage
 * and reports verified rewards as onRewarded.
 */
public final class AppLovinVideo extends VideoAdapter {

    /**
     * Replaced on each onLoadStart; its readiness is what checkReady reports.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Set by each successful load and not cleared after a show, so it holds the last loaded ad.
     */
    private AppLovinAd currentAd;

    public AppLovinVideo() {

    }

    /**
     * Success stores the ad before reporting. Failure clears both flags and reports "errorCode:"
     * plus the code, so code 5 becomes "errorCode:5".
     */
    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                currentAd = ad;
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "loadAd", "success !!!");
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "loadAd", "error !!! " + errorCode);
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

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                state.onAdDisplayed(adBase);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                state.onAdClosed(adBase);
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd ad, Map map) {
                if (DLog.isDebug()) {
                    // Debug logging prints only the number of entries in the reward map.
                    DLog.d("applovin", "video", "reward listener", "UserRewardVerified", "" + map.size());
                }
                // Only a verified reward reaches onRewarded; over quota, rejected and failed
                // validation are only logged.
                state.onRewarded(adBase);
            }

            @Override
            public void userOverQuota(AppLovinAd ad, Map map) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "reward listener", "UserOverQuota", "" + map);
            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map map) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "reward listener", "UserRewardRejected", "" + map);
            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "reward listener", "ValidationRequestFailed", "" + responseCode);
            }
        };
    }


    /**
     * Playback begin and end are only logged; percentViewed and fullyWatched do not affect the
     * reward.
     */
    private AppLovinAdVideoPlaybackListener createPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "videoPlaybackBegan !!!");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                if (DLog.isDebug())
                    DLog.d("applovin", "video", "videoPlaybackEnded!!! p=" + percentViewed + " fullyWatched=" + fullyWatched);

            }
        };
    }

    @Override
    public boolean checkReady() {
        // True only when an incentivized ad exists and the SDK reports it ready to display; the
        // loading flag set by the load listener is not read here.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void onLoadStart() {
        try {
            // loadKey is set before SDK initialization, so it holds the zone id even if a later
            // step throws.
            loadKey = adBase.adId;
            if (!AppLovinSdkInitializer.initialized) {
                AppLovinSdkInitializer.initialize();
            }
            // A new incentivized interstitial per load replaces the previous one, so an earlier
            // preloaded ad can no longer be reached through this adapter.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(loadKey, AppLovinSdk.getInstance(AppStart.mApp.getApplicationContext()));
            incentivizedAd.preload(createLoadListener());
            // onAdStartLoad follows the preload call; an exception before it is only logged, and
            // no start is reported.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AppLovinVideo_loadAd error", e);
        }
    }

    @Override
    public void setPage(String pageName) {
        // When not ready, the call returns without recording the page or reporting anything.
        if (!checkReady()) return;
        try {
            adBase.page = pageName;
            if (currentAd != null) {
                // The four listeners are created fresh for each show, and the reward listener is
                // the only path to onRewarded.
                incentivizedAd.show(currentAd,
                        BaseAgent.currentActivity,
                        createRewardListener(),
                        createPlaybackListener(),
                        createDisplayListener(),
                        createClickListener());
            } else {
                // Reached when the SDK reports ready but no load result was stored; the call only
                // logs.
                DLog.d("applovin", "video", pageName, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DLog.e("AppLovinVideo_show error", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "applovin";
    }


}

package ads.inmobi;

import ads.adapter.VideoAdapter;

import com.fineboost.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

/**
 * Rewarded-video adapter built on InMobiInterstitial. Rewards arrive through onRewardsUnlocked.
 */
public class InMobiVideoAgent extends VideoAdapter {

    private String placementId;
    private InMobiInterstitial interstitialAd;

    @Override
    public boolean checkReady() {
        // Readiness mirrors loading. setPage clears the flag, so one ready state allows one show.
        return loading;
    }

    private InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {

        //Notify host app that the ad is ready to be displayed
        //通知宿主应用程序广告已准备好显示
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
            // Unlike the interstitial agent, load success is only logged here and not reported
            // with AdLogger.ok.
            AdLogger.de(AdRequest2,"InMobiVideo AdLoadSucceeded! ",null);
        }

        /**
         * Called when the ad fails to display.
         * 当广告无法显示时调用。
         * @param ad The InterstitialAd that returned the failure callback.
         */
        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdDisplayFailed! ",null);
            AdLogger.clickError(AdRequest2, "InMobiVideo onAdDisplayFailed");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdWillDisplay! ",null);
            // The impression is logged when display begins by calling onAdImpression directly.
            onAdImpression(ad);
        }

        /**
         * Called when an ad is successfully displayed on screen.
         *
         * @param inMobiInterstitial The InterstitialAd that returned the listener callback.
         */
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdDisplayed show! ",null);
        }
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdDismissed close! ",null);
            AdLogger.close(AdRequest2);
        }

        //RewardsCallback

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            AdLogger.de(AdRequest2,"InMobiVideo onRewardsUnlocked! ",null);
            // The reward unlock calls trackAdClicked. onAdClicked only logs.
            trackAdClicked();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdLoadFailed! status:"+status.getMessage(), null);
            // Load failures are reported through clickError here, not faild as in the other
            // agents.
            AdLogger.clickError(AdRequest2,status.getMessage());
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
            AdLogger.de(AdRequest2, "InMobiVideo onAdClicked! ",null);
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
            AdLogger.de(AdRequest2, "InMobiVideo onAdFetchSuccessful! ",null);
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            AdLogger.de(AdRequest2,"InMobiVideo onAdImpression! ",null);
            AdLogger.show(AdRequest2);
        }
    };


    @Override
    public void onLoadStart(){
        try {
            // InMobiInit is not called here. Without a current activity, an earlier
            // interstitialAd, if any, is loaded again.
            if (BaseAgent.currentActivity != null) {
                // The placement id is the second underscore-separated part, e.g. "im_98765" gives
                // 98765. Parse errors are caught below.
                String[] adIds = AdRequest2.adId.split("_");
                if (adIds.length>=1){
                    placementId = adIds[1];
                }
                long placementIdLong = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placementIdLong, interstitialListener);
            }
            // This is logged before checking that an ad object exists.
            AdLogger.i(AdRequest2);
            if (interstitialAd!=null){
                loadStarted = true;
                interstitialAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.d(AdRequest2, "InMoBiAdVideo start load,error" , e);
        }
    }

    @Override
    public void setPage(final String page) {
        try {
            // Shows only when loading is set and an ad exists. loading is cleared before show(),
            // so a second call does nothing until loading is set again.
            if (loading && interstitialAd != null) {
                AdRequest2.page = page;
                loading = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.d(AdRequest2, "InMoBiAdVideo show video error" , e);
        }
    }

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

package ads.inmobi;

import ads.adapter.VideoAdapter;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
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
            // Load success makes the video ready, as in the interstitial agent.
            DLog.d("InMobiVideo AdLoadSucceeded! ");
            loading = true;
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        /**
         * Called when the ad fails to display.
         * 当广告无法显示时调用。
         * @param ad The InterstitialAd that returned the failure callback.
         */
        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            DLog.d("InMobiVideo onAdDisplayFailed! ");
            state.notifyError(adBase, "InMobiVideo onAdDisplayFailed", null);
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            DLog.d("InMobiVideo onAdWillDisplay! ");
            // The show is reported once, by the SDK's own onAdImpression below.
        }

        /**
         * Called when an ad is successfully displayed on screen.
         *
         * @param inMobiInterstitial The InterstitialAd that returned the listener callback.
         */
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
            DLog.d("InMobiVideo onAdDisplayed show! ");
        }
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            DLog.d("InMobiVideo onAdDismissed close! ");
            state.notifyClosed(adBase);
        }

        //RewardsCallback

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            DLog.d("InMobiVideo onRewardsUnlocked! ");
            // The reward unlock reports the reward. onAdClicked only logs.
            state.notifyRewarded(adBase);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
            DLog.d("InMobiVideo onAdLoadFailed! status:"+status.getMessage());
            // Unlike the other agents, a load failure here leaves loading and loadStarted as they
            // are.
            state.notifyError(adBase, status.getMessage(), null);
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
            DLog.d("InMobiVideo onAdClicked! ");
        }

        @Override
        public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
            DLog.d("InMobiVideo onAdFetchSuccessful! ");
        }

        @Override
        public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
            DLog.d("InMobiVideo onAdImpression! ");
            state.notifyShown(adBase);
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
                String[] adIds = adBase.adId.split("_");
                if (adIds.length>1){
                    placementId = adIds[1];
                }
                long placementIdLong = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placementIdLong, interstitialListener);
            }
            // This is logged before checking that an ad object exists.
            state.notifyLoadStart(adBase);
            if (interstitialAd!=null){
                loadStarted = true;
                interstitialAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBiAdVideo start load,error", e);
        }
    }

    @Override
    public void setPage(final String page) {
        try {
            // Shows only when loading is set and an ad exists. loading is cleared before show(),
            // so a second call does nothing until loading is set again.
            if (loading && interstitialAd != null) {
                adBase.page = page;
                loading = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBiAdVideo show video error", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

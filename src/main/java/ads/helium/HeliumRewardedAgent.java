package ads.helium;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.fineboost.utils.DLog;

public class HeliumRewardedAgent extends VideoAdapter {

    private HeliumRewardedAd rewardedAd;

    @Override
    public boolean checkReady() {
        // Null until a load passes both the init check and the ad id check.
        if (rewardedAd == null) {
            if(DLog.isDebug()){
                DLog.d("HeliumVideo isReady_heliumRewardedAd is null! ");
            }
            return false;
        }
        return rewardedAd.readyToShow();
    }

    private HeliumRewardedAdListener rewardedListener = new HeliumRewardedAdListener() {
        @Override
        public void didReward(HeliumRewardedAd ad, String placementName) {
            AdLogger.de(AdRequest2, "Rewarded didReward! ", null);
            // The reward callback is what calls trackAdClicked. didClickRewarded only logs.
            trackAdClicked();
        }

        @Override
        public void didClickRewarded(HeliumRewardedAd ad) {
            AdLogger.de(AdRequest2, "Rewarded didClick! ", null);
        }

        @Override
        public void didCloseRewarded(HeliumRewardedAd ad) {
            AdLogger.close(AdRequest2);
            AdLogger.de(AdRequest2, "Rewarded didClose! ", null);

        }

        @Override
        public void didFailAdDisplay(HeliumRewardedAd ad, String placementName, String error) {
            AdLogger.de(AdRequest2, "Rewarded didFailAdShow! "+placementName+",error:"+error, null);
            AdLogger.clickError(AdRequest2, "didFailAdShow:"+error);
        }

        @Override
        public void didFailAdLoad(HeliumRewardedAd ad, String placementName, String error) {
            AdLogger.de(AdRequest2, "Rewarded didFailAdLoad! "+placementName+",error:"+error, null);
            AdLogger.faild(AdRequest2, "didFailAdLoad:"+error);
        }

        @Override
        public void didLoadRewarded(HeliumRewardedAd ad, String placementName) {
            AdLogger.de(AdRequest2, "Rewarded didLoad! ", null);
            AdLogger.ok(AdRequest2);
        }

        @Override
        public void didShowRewarded(HeliumRewardedAd ad, String placementName) {
        }
    };

    @Override
    public void onLoadStart() {
        try {
            // Loads are refused until HeliumInit reports success. loadStarted is cleared before
            // returning so the attempt is not left marked as started.
            if (!HeliumInit.initialized) {
                AdLogger.d(AdRequest2, "HeliumSDK initialization is in progress. No result has been found yet. This load return! ", null);
                loadStarted = false;
                return;
            }
            // The same id rule applies as for the interstitial: the text after the first
            // underscore, e.g. "hm_5678" gives "5678".
            String adId = HeliumInit.parseAdId(AdRequest2.adId);
            if (TextUtils.isEmpty(adId)) {
                AdLogger.d(AdRequest2, "Error: adId is null! ", null);
                loadStarted = false;
                return;
            }
            // A new ad object is created per load and replaces the previous one along with its
            // loaded state.
            rewardedAd = new HeliumRewardedAd(adId, rewardedListener);
            AdLogger.i(AdRequest2);
            rewardedAd.clearLoaded();
            rewardedAd.load();

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        try {
            if (rewardedAd != null) {
                // Shows without consulting readyToShow. SDK exceptions are caught and logged.
                rewardedAd.show();
            } else {
                if (DLog.isDebug()) {
                    DLog.d("HeliumVideo show_heliumRewardedAd is null! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public String getNetworkName() {
        return "helium";
    }
}

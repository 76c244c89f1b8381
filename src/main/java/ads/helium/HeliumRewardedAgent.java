/*
 * Adapts a Helium rewarded placement to the VideoAdapter lifecycle, mirroring the Helium
 * interstitial agent. A load goes ahead only after HeliumInit has succeeded and the ad id gives a
 * placement; each accepted load builds a new HeliumRewardedAd on the shared listener. That
 * listener sets loading on load success or failure, clears loadStarted, and forwards shown,
 * closed, rewarded and error events to state. setPage calls the base setPage and shows the current
 * ad.
 */
package ads.helium;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.fineboost.utils.DLog;

public class HeliumRewardedAgent extends VideoAdapter {

    /**
     * Null until the first accepted load; until then checkReady returns false and setPage only
     * logs.
     */
    private HeliumRewardedAd rewardedAd;

    @Override
    public boolean checkReady() {
        if (rewardedAd == null) {
            if(DLog.isDebug()){
                DLog.d("HeliumVideo isReady_heliumRewardedAd is null! ");
            }
            return false;
        }
        return rewardedAd.readyToShow();
    }

    /**
     * Shared by every ad object this agent builds; this listener never calls trackAdClicked, since
     * clicks are only logged.
     */
    private HeliumRewardedAdListener rewardedListener = new HeliumRewardedAdListener() {
        @Override
        public void didReward(HeliumRewardedAd ad, String placementName) {
            DLog.d("Rewarded didReward! ");
            // The reward callback reports the reward. didClickRewarded only logs.
            state.notifyRewarded(adBase);
        }

        @Override
        public void didClickRewarded(HeliumRewardedAd ad) {
            DLog.d("Rewarded didClick! ");
        }

        @Override
        public void didCloseRewarded(HeliumRewardedAd ad) {
            state.notifyClosed(adBase);
            DLog.d("Rewarded didClose! ");

        }

        @Override
        public void didFailAdDisplay(HeliumRewardedAd ad, String placementName, String error) {
            DLog.d("Rewarded didFailAdShow! "+placementName+",error:"+error);
            // A display failure reports an error without touching loading, so checkReady still
            // defers to readyToShow.
            state.notifyError(adBase, "didFailAdShow:"+error, null);
        }

        @Override
        public void didFailAdLoad(HeliumRewardedAd ad, String placementName, String error) {
            DLog.d("Rewarded didFailAdLoad! "+placementName+",error:"+error);
            loading = false;
            loadStarted = false;
            state.notifyError(adBase, "didFailAdLoad:"+error, null);
        }

        @Override
        public void didLoadRewarded(HeliumRewardedAd ad, String placementName) {
            DLog.d("Rewarded didLoad! ");
            loading = true;
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        @Override
        public void didShowRewarded(HeliumRewardedAd ad, String placementName) {
            state.notifyShown(adBase);
        }
    };

    @Override
    public void onLoadStart() {
        try {
            // Initialization is not started here; until HeliumInit's callback has succeeded, each
            // load returns early with loadStarted cleared.
            if (!HeliumInit.initialized) {
                DLog.d("HeliumSDK initialization is in progress. No result has been found yet. This load return! ");
                loadStarted = false;
                return;
            }
            String adId = HeliumInit.parseAdId(adBase.adId);
            if (TextUtils.isEmpty(adId)) {
                DLog.d("Error: adId is null! ");
                loadStarted = false;
                return;
            }
            // Built fresh on each accepted load, replacing the previous ad, before notifyLoadStart
            // and load.
            rewardedAd = new HeliumRewardedAd(adId, rewardedListener);
            state.notifyLoadStart(adBase);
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
            // Show errors are caught and logged rather than reported to state.
            if (rewardedAd != null) {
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

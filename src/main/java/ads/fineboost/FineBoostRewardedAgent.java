/*
 * Adapts the FineBoost SDK's rewarded video to the VideoAdapter lifecycle, in the same shape as
 * the FineBoost interstitial agent. onLoadStart starts initialization if needed, reports the load
 * start, requests an ad and installs a new reward listener. The load listener reports loaded or
 * error and also carries click tracking. The reward listener reports rewarded, reports closed when
 * the video ends, and reports errors. setPage calls the base setPage and then shows the video.
 */
package ads.fineboost;

import ads.adapter.VideoAdapter;

import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.RewardVideoAdListener;
import com.fineboost.utils.DLog;

public class FineBoostRewardedAgent extends VideoAdapter {

    @Override
    public boolean checkReady() {
        // Asked of FineSdk on each call, with the same hasAd check that the FineBoost interstitial
        // agent uses.
        return FineSdk.getInstance().hasAd();
    }

    private AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdSuccess() {
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        @Override
        public void onAdFail(String msg) {
            loadStarted = false;
            state.notifyError(adBase, msg, null);
        }

        @Override
        public void onAdClick(String msg) {
            DLog.d("RewardVideo onAdClick!");
            trackAdClicked();
        }
    };

    private RewardVideoAdListener createRewardListener() {
        return new RewardVideoAdListener() {
            @Override
            public void onRewarded() {
                DLog.d("RewardVideo onRewarded!");
                // The reward callback reports the reward; clicks arrive through the load listener.
                state.notifyRewarded(adBase);
            }

            // Only onRewarded reports to state; this second reward callback just logs.
            @Override
            public void onReward() {
                DLog.d("RewardVideo onReward!");
            }

            @Override
            public void onAdVideoShowEnd() {
                DLog.d("RewardVideo onAdVideoShowEnd!");
                state.notifyClosed(adBase);
            }

            @Override
            public void onAdError(String reason) {
                DLog.d("RewardVideo onAdError! " + reason);
                state.notifyError(adBase, reason, null);
            }
        };
    }

    @Override
    public void onLoadStart() {
        // init only starts initialization. loadAd below runs immediately without waiting for it.
        if (!FineBoostInit.initialized) {
            FineBoostInit.init();
        }
        state.notifyLoadStart(adBase);
        FineSdk.getInstance().loadAd(adLoadListener);

        FineSdk.getInstance().setRewardVideoAdListener(createRewardListener());
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        FineSdk.getInstance().showVideo();
    }

    @Override
    public String getNetworkName() {
        return "fineboost";
    }
}

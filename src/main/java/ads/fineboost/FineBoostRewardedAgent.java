package ads.fineboost;

import ads.adapter.VideoAdapter;

import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.RewardVideoAdListener;

/**
 * Rewarded-video adapter over the same FineSdk singleton that the interstitial agent uses.
 */
public class FineBoostRewardedAgent extends VideoAdapter {

    @Override
    public boolean checkReady() {
        // hasAd() is the same call the interstitial agent makes, so both agents get one shared
        // readiness answer.
        return FineSdk.getInstance().hasAd();
    }

    private AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdSuccess() {
            AdLogger.ok(AdRequest2);
        }

        @Override
        public void onAdFail(String msg) {
            AdLogger.faild(AdRequest2, msg);
        }

        @Override
        public void onAdClick(String msg) {
            AdLogger.d(AdRequest2, "RewardVideo onAdClick!", null);
        }
    };

    private RewardVideoAdListener createRewardListener() {
        return new RewardVideoAdListener() {
            @Override
            public void onRewarded() {
                AdLogger.de(AdRequest2, "RewardVideo onRewarded!", null);
                // The reward callback calls trackAdClicked. Click callbacks here only log.
                trackAdClicked();
            }

            @Override
            public void onReward() {
                AdLogger.de(AdRequest2, "RewardVideo onReward!", null);
            }

            @Override
            public void onAdVideoShowEnd() {
                AdLogger.de(AdRequest2, "RewardVideo onAdVideoShowEnd!", null);
                AdLogger.close(AdRequest2);
            }

            @Override
            public void onAdError(String reason) {
                AdLogger.de(AdRequest2, "RewardVideo onAdError! " + reason, null);
                AdLogger.clickError(AdRequest2, reason);
            }
        };
    }

    @Override
    public void onLoadStart() {
        // init2 only starts initialization. loadAd below runs immediately without waiting for it.
        if (!FineBoostInit.initialized) {
            FineBoostInit.init2();
        }
        AdLogger.i(AdRequest2);
        FineSdk.getInstance().loadAd(adLoadListener);

        FineSdk.getInstance().setRewardVideoAdListener(createRewardListener());
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        // Setting the page triggers showVideo after the base class records the page.
        FineSdk.getInstance().showVideo();
    }

    @Override
    public String getNetworkName() {
        return "fineboost";
    }
}

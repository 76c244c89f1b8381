/*
 * Rewarded video adapter built on the SDK's RewardedAd object API. onLoadStart creates a new
 * RewardedAd bound to the current activity and loads it with loadCallback, which sets loading only
 * when isLoaded confirms the ad. setPage shows the ad with rewardedCallback, which forwards open,
 * close, reward and show failure to state. checkReady requires both an ad object and the loading
 * flag, and setPage always clears the flag on exit.
 */
package ads.admob.nativead;

import androidx.annotation.NonNull;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.adapter.VideoAdapter;

public final class AdMobRewardedVideo extends VideoAdapter {
    private RewardedAd rewardedAd;

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public boolean checkReady() {
        // rewardedAd is assigned as soon as a load starts, so the flag is what distinguishes a
        // finished load from one still in progress.
        return rewardedAd != null && loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if(!AdMobInitializer.initialized){
                AdMobInitializer.initialize(BaseAgent.currentActivity);
            }
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adBase.adId);
            // Unlike the other adapters here, state hears onAdStartLoad before loadAd is issued.
            state.onAdStartLoad(adBase);
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            // Load the rewardedAd with an ad request.
            rewardedAd.loadAd(adRequest, loadCallback);

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loadAd error", e);
        }
    }

    /**
     * Both callbacks are package-private fields and read rewardedAd and adBase when their events
     * fire.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // A success callback whose ad is not loaded counts as not ready; onAdNotReady is sent
            // only when debug logging is on, otherwise state hears nothing.
            if (rewardedAd.isLoaded()) {
                loading = true;
                state.onAdLoadSucceeded(adBase);
            }else {
                loading = false;
                if(DLog.isDebug())state.onAdNotReady(adBase);
            }
            // loadStarted clears on both branches.
            loadStarted = false;
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError error) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, String.valueOf(error.getCode()) + " message: " + error.getMessage(), null);
        }
    };

    RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            loading = false;
            state.onAdDisplayed(adBase);
            if (DLog.isDebug()) DLog.d("AdmobVideo onRewardedAdOpened ---------");
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            loading = false;
            state.onAdClosed(adBase);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // User earned reward.
            state.onRewarded(adBase);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, String.valueOf(adError.getCode()) + " message: " + adError.getMessage(), null);
            // Ad failed to display.
        }
    };

    @Override
    public void setPage(String page) {
        try {
            // Only a non-null rewardedAd is required here; loading is not consulted before show.
            if (rewardedAd != null) {
                adBase.page = page;
                rewardedAd.show(BaseAgent.currentActivity, rewardedCallback);
                DLog.d("AdmobVideo start [show] " + checkReady());
            } else {
                if (DLog.isDebug()) DLog.d("AdmobVideo [show] video is null " + checkReady());
            }

        } catch (Exception e) {
            state.onAdError(adBase, "show error!", e);
        } finally {
            // Readiness clears whether show succeeded, threw or was skipped, so another load must
            // succeed before checkReady is true again.
            loading = false;
        }
    }

}

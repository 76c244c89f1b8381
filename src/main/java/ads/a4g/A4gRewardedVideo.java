/*
 * Loads and shows a Google rewarded ad for the current activity. onLoadStart creates a new
 * RewardedAd for every load and starts it with loadCallback, which marks the ad ready only when
 * the SDK confirms isLoaded. setPage records the page and shows the ad through showCallback, which
 * forwards open, close, reward and show-failure events to the shared state. checkReady needs both
 * a stored ad and the loading flag, and that flag is cleared after any show attempt and on open,
 * close and failure, so a shown ad is not offered again.
 */
package ads.a4g;

import ads.adapter.VideoAdapter;
import ads.admob.nativead.AdMobInitializer;
import ads.admob.nativead.AdRequestFactory;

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

public class A4gRewardedVideo extends VideoAdapter {

    /**
     * Each onLoadStart overwrites this with a new instance, replacing any ad that was loaded but
     * not yet shown.
     */
    private RewardedAd rewardedAd;

    @Override
    public boolean checkReady() {
        return rewardedAd!=null && loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if (!AdMobInitializer.initialized){
                if (DLog.isDebug()) DLog.d("A4GVideo","load ad","a4g","video",null," is initializing, ad loading return !");
                loadStarted = false;
                return;
            }
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adBase.adId);
            // The start is reported before the request is sent, so the load callbacks always
            // follow it.
            state.onAdStartLoad(adBase);
            AdRequest request = AdRequestFactory.getAdRequest();
            rewardedAd.loadAd(request, loadCallback);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GVideo loadAd is Exception",e);
        }
    }

    @Override
    public void setPage(String page) {
        try {
            // The guard checks only for an instance; the readiness result is logged, not required.
            if (rewardedAd != null) {
                adBase.page = page;
                rewardedAd.show(BaseAgent.currentActivity, showCallback);
                DLog.d("A4GVideo start [show] " + checkReady());
            }else {
                if (DLog.isDebug()) DLog.d("A4GVideo [show] video is null " + checkReady());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GVideo show is Exception",e);
        }finally {
            // The finally block clears loading on a show, on a null ad and on an exception alike.
            loading = false;
        }
    }

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback(){
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase,String.valueOf(loadAdError.getCode())+" message: "+loadAdError.getMessage(), null);
        }

        @Override
        public void onRewardedAdLoaded() {
            // The SDK's own isLoaded check decides readiness; onAdNotReady is sent only in debug
            // builds, and loadStarted is cleared in both branches.
            if (rewardedAd.isLoaded()){
                loading = true;
                state.onAdLoadSucceeded(adBase);
            }else {
                loading = false;
                if (DLog.isDebug()) state.onAdNotReady(adBase);
            }
            loadStarted = false;
        }
    };

    RewardedAdCallback showCallback = new RewardedAdCallback(){
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            loading = false;
            state.onAdShow(adBase);
            if (DLog.isDebug()) DLog.d("A4GVideo onRewardedAdOpened!");
        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            loading = false;
            state.onAdClosed(adBase);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            // Only the event is forwarded; the reward's type and amount are not passed on.
            state.onRewarded(adBase);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            loading = false;
            loadStarted = false;
            // Uses the same "code message: text" format as load failures, and also clears
            // loadStarted so a new load can begin.
            state.onAdError(adBase,String.valueOf(adError.getCode())+" message: "+adError.getMessage(), null);
        }
    };

    @Override
    public String getNetworkName() {
        return "a4g";
    }
}

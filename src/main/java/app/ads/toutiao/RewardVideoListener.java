/*
 * Receives Pangle reward-video load results for one ToutiaoVideoAdapter and writes them straight
 * into its fields. An error clears both flags and reports the code and message, while a load
 * stores the ad, marks it ready and reports success.
 */
package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Package-private reward video load listener, constructed with a ToutiaoVideoAdapter.
 */
class RewardVideoListener implements TTAdNative.RewardVideoAdListener{

    private final ToutiaoVideoAdapter adapter;

    RewardVideoListener(ToutiaoVideoAdapter instance){
        this.adapter = instance;
    }

    @Override
    public void onError(int code, String message) {
        adapter.loadStarted = false;
        adapter.loading = false;
        adapter.state.notifyError(adapter.getAdBase(), code + "_" + message, null);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        adapter.rewardVideoAd = ad;
        adapter.loadStarted = false;
        adapter.loading = true;
        adapter.state.notifyLoaded(adapter.getAdBase());
    }

    /**
     * Readiness is already set on load, so the cached event changes nothing.
     */
    @Override
    public void onRewardVideoCached() {
    }

}

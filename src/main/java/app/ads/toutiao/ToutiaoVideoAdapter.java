package app.ads.toutiao;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * Pangle rewarded video. The code id is the second "_" part of adId; load results arrive in
 * RewardVideoListener, show and reward events in RewardInteractionListener.
 */
public class ToutiaoVideoAdapter extends VideoAdapter {

    /**
     * The loaded ad, set by RewardVideoListener and used once by setPage.
     */
    TTRewardVideoAd rewardVideoAd;

    @Override
    public boolean checkReady() {
        return loading && rewardVideoAd != null;
    }

    @Override
    public void onLoadStart() {
        try {
            if (!TouTiaoSdkManager.initialized) {
                TouTiaoSdkManager.init();
            }
            String codeId = TouTiaoSdkManager.parseAdSpaceId(adBase.adId);
            if (TextUtils.isEmpty(codeId)) {
                loadStarted = false;
                state.notifyError(adBase, "ToutiaoVideo adSpaceId is null, please check your adId! " + adBase.adId, null);
                return;
            }
            state.notifyLoadStart(adBase);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
            TTAdSdk.getAdManager().createAdNative(AppStart.mApp).loadRewardVideoAd(adSlot, new RewardVideoListener(this));
        } catch (Exception e) {
            loadStarted = false;
            DLog.e("ToutiaoVideo loadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        super.setPage(page);
        // The ad is used once: readiness is cleared before it is shown.
        TTRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        loading = false;
        if (ad == null) {
            DLog.d("ToutiaoVideo show: no loaded ad");
            return;
        }
        try {
            ad.setRewardAdInteractionListener(new RewardInteractionListener(this));
            ad.showRewardVideoAd(BaseAgent.currentActivity);
        } catch (Exception e) {
            state.notifyError(adBase, "ToutiaoVideo show error!", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "toutiao";
    }
}

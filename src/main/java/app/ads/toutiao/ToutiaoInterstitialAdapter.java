package app.ads.toutiao;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

/**
 * Pangle full-screen video used as the interstitial. The code id is the second "_" part of adId; load
 * results arrive in FullScreenVideoListener, show events in FullScreenInteractionListener.
 */
public class ToutiaoInterstitialAdapter extends NativeAdapter {

    /**
     * The loaded ad, set by FullScreenVideoListener and used once by setPage.
     */
    TTFullScreenVideoAd fullScreenVideoAd;

    @Override
    public boolean checkReady() {
        return loading && fullScreenVideoAd != null;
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
                state.notifyError(adBase, "ToutiaoInterstitial adSpaceId is null, please check your adId! " + adBase.adId, null);
                return;
            }
            state.notifyLoadStart(adBase);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
            TTAdSdk.getAdManager().createAdNative(AppStart.mApp).loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(this));
        } catch (Exception e) {
            loadStarted = false;
            DLog.e("ToutiaoInterstitial loadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        super.setPage(page);
        // The ad is used once: readiness is cleared before it is shown.
        TTFullScreenVideoAd ad = fullScreenVideoAd;
        fullScreenVideoAd = null;
        loading = false;
        if (ad == null) {
            DLog.d("ToutiaoInterstitial show: no loaded ad");
            return;
        }
        try {
            ad.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
            ad.showFullScreenVideoAd(BaseAgent.currentActivity);
        } catch (Exception e) {
            state.notifyError(adBase, "ToutiaoInterstitial show error!", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "toutiao";
    }
}

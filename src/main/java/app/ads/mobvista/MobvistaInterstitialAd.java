/*
 * Mintegral interstitial-video adapter. onLoadStart parses placement and unit ids from adBase.adId
 * and refuses to load until MobvistaSdkInitializer reports that the SDK has started. It then
 * creates a new handler for the current activity, whose listener updates loading and loadStarted
 * and forwards load, show, click and close events to state. Readiness comes from the handler's own
 * isReady, not from the loading flag. setPage shows through the same handler.
 */
package app.ads.mobvista;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MobvistaInterstitialAd extends NativeAdapter {

    /**
     * Recreated on each accepted load. It is null before the first one, which makes checkReady
     * false and setPage do nothing.
     */
    private MTGInterstitialVideoHandler interstitialHandler;
    private String placementId, adUnitId;

    private InterstitialVideoListener createInterstitialListener() {
        return new InterstitialVideoListener() {

            // 广告加载成功
            @Override
            public void onLoadSuccess(String placementId) {
                DLog.d("MobvistaInterstitial", "onLoadSuccess");
                // Unlike in the banner, loading here is only bookkeeping, because checkReady asks
                // the handler instead.
                loading = true;
                loadStarted = false;
                MobvistaInterstitialAd.this.state.onAdLoaded(adBase);
            }

            //广告加载失败
            @Override
            public void onLoadFail(String errorInfo) {
                DLog.d("MobvistaInterstitial", "onLoadFailed " + errorInfo);
                loading = false;
                loadStarted = false;
                MobvistaInterstitialAd.this.state.onAdError(adBase, errorInfo, "");
            }

            //广告展示成功的回调
            @Override
            public void onShowSuccess(String placementId) {
                // Only the flags change here; the show itself is reported to state from onAdShow.
                DLog.d("MobvistaInterstitial", "onShowSuccess");
                loading = false;
                loadStarted = false;
            }

            //广告展示失败
            @Override
            public void onShowFail(String errorInfo) {
                DLog.d("MobvistaInterstitial", "onShowFail " + errorInfo);
                loading = false;
                loadStarted = false;
                MobvistaInterstitialAd.this.state.onAdError(adBase, errorInfo, "");
            }

            // 广告调用click时的回调
            @Override
            public void onAdClicked(String placementId) {
                DLog.d("MobvistaInterstitial", "onClick");
                MobvistaInterstitialAd.this.state.onAdClicked(adBase);
            }

            // 广告关闭的回调
            @Override
            public void onAdClose(boolean isCompleteView) {
                DLog.d("MobvistaInterstitial", "onClose");
                // The close is forwarded whether or not the video was watched to the end.
                MobvistaInterstitialAd.this.state.onAdClosed(adBase);
            }

            //视频广告点击的回调
            @Override
            public void onVideoAdClicked(String placementId) {
                // The video-level click and load callbacks only log. Clicks reach state through
                // onAdClicked, and load results through onLoadSuccess and onLoadFail.
                DLog.d("MobvistaInterstitial", "onVideoAdClicked");
            }

            // 默认必有的回调
            @Override
            public void onVideoLoadSuccess(String placementId) {
                DLog.d("MobvistaInterstitial", "onVideoLoadSuccess");
            }

            // 默认必有的回调
            @Override
            public void onVideoLoadFail(String errorInfo) {
                DLog.d("MobvistaInterstitial", "onVideoLoadFail");
            }

            // 广告展示的回调
            @Override
            public void onAdShow() {
                DLog.d("MobvistaInterstitial", "onAdShow");
                MobvistaInterstitialAd.this.state.onAdShow(adBase);
            }

            @Override
            public void onEndcardShow(String id) {
                DLog.d("MobvistaInterstitial", "onEndcardShow");
            }
        };
    }

    private void createAndLoadInterstitial() {
        // The handler is bound to the activity that is current at load time.
        interstitialHandler = new MTGInterstitialVideoHandler(BaseAgent.currentActivity, placementId, adUnitId);
        interstitialHandler.setInterstitialVideoListener(createInterstitialListener());
        interstitialHandler.load();
        // Here the start is reported after load is called.
        state.onAdStartLoad(adBase);
    }

    @Override
    public boolean checkReady() {
        return interstitialHandler != null && interstitialHandler.isReady();
    }

    @Override
    public void onLoadStart() {
        try {
            loadKey = adBase.adId;
            // Same adId rule as the banner: "mtg_123_456" gives placement 123 and unit 456, and
            // any other part count is an error. An empty adId skips parsing and keeps the earlier
            // ids.
            if (!TextUtils.isEmpty(loadKey)) {

                String splitInterstitial[] = loadKey.split("_");

                if (splitInterstitial.length != 3) {
                    DLog.e("MobvistaInterstitial adId is  error " + loadKey);
                    loadStarted = false;
                    state.onAdError(adBase, "MobvistaInterstitial adId is error,please check your adId! " + loadKey, null);
                    return;
                }
                placementId = splitInterstitial[1];//InterstitialPlacementId
                adUnitId = splitInterstitial[2];//InterstitialUnitId
                if (DLog.isDebug()) {
                    DLog.d("MobvistaInterstitial InterstitialPlacementId： " + placementId + " InterstitialUnitId： " + adUnitId);
                }
            }
            // 判断是否初始化成功
            if (!MobvistaSdkInitializer.initialized) {
                // Without a started SDK no new handler is created, and an earlier handler, if any,
                // is kept.
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, "MobvistaInterstitial Init did not get results,Please load later! " + loadKey, null);
                return;
            }
            createAndLoadInterstitial();
        } catch (Exception e) {
            // Exceptions are only logged. The flags stay as they were and no error reaches state.
            e.printStackTrace();
            DLog.e("MobvistaInterstitial loadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        // Without a handler the call is ignored and the page is not recorded.
        if (interstitialHandler != null) {
            adBase.page = page;
            interstitialHandler.show();
        }
    }

    @Override
    public String getNetworkName() {
        return "mobvista";
    }
}

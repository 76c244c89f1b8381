/*
 * Loads and shows Facebook Audience Network rewarded videos through a VideoAdapter. onLoadStart
 * creates a new RewardedVideoAd for the ad id and loads it with one reused listener. That
 * listener's callbacks log load, impression, click, completion, reward and close events.
 * checkReady takes readiness from the SDK's own ad state. setPage shows the ad and onAdShow
 * destroys it, so each load serves one show.
 */
package a.b.a.d.facebook;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;

public class FacebookRewardedVideoAdapter extends VideoAdapter {
    private RewardedVideoAd rewardedVideoAd = null;

    private RewardedVideoAdListener listener;
    private RewardedVideoAdListener createRewardedListener(){
        return new RewardedVideoAdListener() {
            // 激励视频广告被点击时的响应事件
            @Override
            public void onAdClicked(Ad ad) {
                state.logClick(adBase);
            }

            // 激励视频广告被关闭时的响应事件
            @Override
            public void onRewardedVideoClosed() {
                state.logClose(adBase);
            }

            // 激励视频加载失败
            @Override
            public void onError(Ad ad, AdError error) {
                loading = false;
                loadStarted = false;
                state.logLoadFail(adBase,""+ error.getErrorCode()+" "+error.getErrorMessage(), null);
            }

            // 激励视频广告可供播放
            @Override
            public void onAdLoaded(Ad ad) {
                loadStarted = false;
                loading = true;
                // Success is logged only while the ad object still exists; the flag is set either
                // way.
                if (rewardedVideoAd != null) {
                    state.logLoadSuccess(adBase);
                }
            }

            // 激励视频播放完成
            public void onRewardedVideoCompleted() {
                state.logComplete(adBase);
                // The reward is logged only when autoPlay is set; completion is logged either way.
                if(autoPlay){
                    state.logReward(adBase);
                }
            }

            // 展示激励视频广告
            @Override
            public void onLoggingImpression(Ad ad) {
                state.logImpression(adBase);
                loading = false;
            }

        };
    }

    @Override
    public boolean checkReady() {
        // Unlike the interstitial adapter, readiness here depends only on the SDK state: an
        // existing, loaded, non-invalidated ad returns true without reading the loading flag. An
        // invalidated ad also clears that flag.
        if(rewardedVideoAd == null){
            DLog.d("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        }
        if(!rewardedVideoAd.isAdLoaded()){
            DLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        }
        if(rewardedVideoAd.isAdInvalidated()){
            loading = false;
            DLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return true;
    }

    @Override
    public void onLoadStart() {
        try {
            if(listener == null){
                listener = createRewardedListener();
            }
            if (!TextUtils.isEmpty(AdCommonConfig.testDeviceId)) {//Facebook测试设备
                AdSettings
                        .addTestDevice(AdCommonConfig.testDeviceId);
            }
            if (AdCommonConfig.mixedAudience) {
                AdSettings.setMixedAudience(true); // 广告受众是否混大人小孩
            }
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }
            state.logLoadStart(adBase);
            // Each load makes a new ad object with the full ad id, replacing the previous one in
            // the field.
            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adBase.adId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(listener)
                    .build());
        } catch (Exception e) {
            // Exceptions are only logged: no load failure is reported and the flags keep their
            // values.
            DLog.e("loadAd error", e);
        }
    }
    @Override
    public void onAdShow(){
        // Destroying and dropping the ad makes checkReady return false until the next onLoadStart
        // creates another.
        if(rewardedVideoAd != null){
            // 释放广告资源
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onAdShow();
    }
    @Override
    public void setPage(String page) {
        try {
            // Readiness is cleared whether or not there is an ad to show; show errors are only
            // logged.
            loading = false;
            if(rewardedVideoAd != null) {
                adBase.page = page;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
                loading = false;
            }
        }catch (Exception e){
            DLog.e("show error", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }
}

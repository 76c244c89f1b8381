/*
 * Loads and shows Facebook Audience Network interstitials through a NativeAdapter. Each
 * onLoadStart creates a new InterstitialAd for the ad id and loads it with one reused listener.
 * That listener's callbacks set the loading flag and log load, click, impression and close events.
 * checkReady needs both the SDK's loaded, not invalidated state and that flag. setPage shows the
 * ad and onAdShow then destroys it, so each load serves one show.
 */
package a.b.a.d.facebook;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;

public class FacebookInterstitialAdapter extends NativeAdapter {
    private InterstitialAd interstitialAd;

    /**
     * Created once, on the first load, and reused, so its callbacks always read the current
     * interstitialAd field.
     */
    private InterstitialAdListener listener;
    private InterstitialAdListener createListener(){
        return new InterstitialAdListener() {
            // 广告加载失败
            @Override
            public void onError(Ad ad, AdError error) {
                loading = false;
                loadStarted = false;
                state.logLoadFail(adBase,""+error.getErrorCode()+" "+error.getErrorMessage(), null);
            }

            // 广告加载成功
            @Override
            public void onAdLoaded(Ad ad) {
                loadStarted = false;
                // The listener is shared across loads, so success is checked against the current
                // ad object. If that ad is missing or not loaded, readiness is cleared and no
                // success is logged.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loading = true;
                    state.logLoadSuccess(adBase);
                }else {
                    loading = false;
                }
            }

            // 广告被点击
            @Override
            public void onAdClicked(Ad ad) {
                state.logClick(adBase);
            }
            public void onInterstitialDisplayed(Ad ad) {
            }

            // 展示广告时
            public void onLoggingImpression(Ad ad) {
                state.logImpression(adBase);
            }

            // 插全屏广告关闭的触发
            @Override
            public void onInterstitialDismissed(Ad ad) {
                state.logClose(adBase);
            }
        };
    }

    @Override
    public boolean checkReady() {
        // The SDK state is checked first. No ad, an ad not yet loaded or an invalidated ad gives
        // false, whatever the loading flag says.
        if(interstitialAd == null){
            DLog.d( "facebook interstitial is null！ ready-> false!");
            return false;
        }
        if(!interstitialAd.isAdLoaded()){
            DLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        }
        if(interstitialAd.isAdInvalidated()){
            DLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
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
            if(listener == null){
                listener = createListener();
            }
            state.logPrepare(adBase);
            state.logLoadStart(adBase);
            // Each load replaces the previous ad object; one loaded and never shown is destroyed.
            if (interstitialAd != null && loading) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(AppStart.mApp, adBase.adId);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(listener)
                    .withCacheFlags(CacheFlag.ALL) // 配置缓存类型
                    .build());
        } catch (Exception e) {
            // Exceptions are only logged, so a failed setup reports neither failure nor success.
            DLog.e("loadAd error", e);
        }
    }
    @Override
    public void onAdShow(){
        // Destroying and dropping the ad here makes checkReady return false until the next
        // onLoadStart.
        if(interstitialAd != null){
            // 释放广告资源
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onAdShow();
    }
    @Override
    public void setPage(String page) {
        try {
            // Readiness is cleared before the show, even when there is no ad to show; show errors
            // are only logged.
            loading = false;
            if(interstitialAd != null) {
                adBase.page = page;
                interstitialAd.show(interstitialAd.buildShowAdConfig().build());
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

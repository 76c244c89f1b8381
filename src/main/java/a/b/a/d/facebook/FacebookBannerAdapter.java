/*
 * Loads a Facebook Audience Network banner and hands it out as a View. onLoadStart applies the
 * test device and mixed audience settings, initializes the SDK if needed, sizes a new AdView from
 * the configured banner style and starts the load. The listener then sets the loading flag that
 * checkReady returns. Loading runs only until the first success; after that the same AdView is
 * kept and returned by getView.
 */
package a.b.a.d.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;

import ads.adapter.ViewAdapter;

public class FacebookBannerAdapter extends ViewAdapter {
    private AdView adView;
    /**
     * Cleared by the first successful load and never set again, so later onLoadStart calls do
     * nothing.
     */
    private boolean needsLoad = true;
    // Facebook广告视图监听
    private AdListener createAdListener(){
        return new AdListener(){
            // 广告视图加载失败
            public void onError(Ad ad, AdError error) {
                loading = false;
                loadStarted = false;
                // Logs the error code and message joined by a space.
                state.logLoadFail(adBase,""+ error.getErrorCode()+" "+error.getErrorMessage(), null);
            }

            // 广告视图加载成功
            public void onAdLoaded(Ad ad) {
                loading = true;
                needsLoad = false;
                loadStarted = false;
                state.logLoadSuccess(adBase);
            }

            // 广告视图被点击时的响应事件
            public void onAdClicked(Ad ad) {
                state.logClick(adBase);
            }

            // 展示广告视图
            @Override
            public void onLoggingImpression(Ad ad) {

            }};
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        // Skips the load once a banner has loaded, or when no ad config is set.
        if(needsLoad && adBase != null) {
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
                // The full ad id is used as the placement id, without the prefix stripping the
                // Chartboost adapters do.
                loadKey = adBase.adId;
                // Style 0 gives a fixed 320 by 50 view scaled by AdSize.scale, so a scale of 1.5
                // gives 480 by 75 pixels. Other styles fill the parent's width and take the height
                // from the size unit.
                if(ads.cache.AdConfigService.bannerStyle == 0) {
                    adView = new AdView(AppStart.mApp, loadKey, AdSize.BANNER_HEIGHT_50);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (320 * com.ralvodex.ads.common.AdSize.scale), (int) (50 * com.ralvodex.ads.common.AdSize.scale));
                    adView.setLayoutParams(layoutParams);
                }
                else {
                    switch (com.ralvodex.ads.common.AdSize.sizeUnit) {
                        case ADSIZE_UNIT_728: {
                            adView = new AdView(AppStart.mApp, loadKey, AdSize.BANNER_HEIGHT_90);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * com.ralvodex.ads.common.AdSize.scale));
                            adView.setLayoutParams(layoutParams);
                            break;
                        }
                        // The 468 unit requests a 50-high ad but gives the view a layout 60 units
                        // tall.
                        case ADSIZE_UNIT_468: {
                            adView = new AdView(AppStart.mApp, loadKey, AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * com.ralvodex.ads.common.AdSize.scale));
                            adView.setLayoutParams(layoutParams);
                            break;
                        }
                        default: {
                            adView = new AdView(AppStart.mApp, loadKey, AdSize.BANNER_HEIGHT_50);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * com.ralvodex.ads.common.AdSize.scale));
                            adView.setLayoutParams(layoutParams);
                            break;
                        }
                    }
                }
                adView.setGravity(Gravity.BOTTOM);
                state.logLoadStart(adBase);
                adView.loadAd(adView.buildLoadAdConfig()
                        .withAdListener(createAdListener())
                        .build());
            } catch (Exception e) {
                // Exceptions here are only logged: loading and loadStarted keep their values and
                // no failure is reported.
                DLog.e("loadAd error", e);
            }
        }
    }

    @Override
    public View getView() {
        // Handing out the view clears readiness, so checkReady stays false until onAdLoaded runs
        // again.
        loading = false;
        return adView;
    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }
}

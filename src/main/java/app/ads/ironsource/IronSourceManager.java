/*
 * Connects the IronSource demand-only SDK to the app's adapters. init registers one interstitial
 * listener and one rewarded-video listener and starts the SDK for both ad units; the adapters then
 * load and show by instance id. The SDK reports events only by instance id. Each callback
 * therefore maps the id back to an AdBase with getAdData, fetches that ad's cached adapter from
 * AdManager, and updates the adapter's loadStarted and loading flags and its state. The static
 * initialized flag gates init, onPause and onResume.
 */
package app.ads.ironsource;

import ads.adapter.AdAdapter;
import ads.adapter.VideoAdapter;
import ads.cache.AdConfigService;
import ads.core.AdManager;

import android.app.Activity;
import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ralvodex.ads.model.AdBase;

public class IronSourceManager {

    /**
     * Set only after both initISDemandOnly calls return without throwing. init reads it to skip
     * repeat starts, and onPause and onResume read it to avoid calling an SDK that was never
     * started.
     */
    public static boolean initialized = false;

    /**
     * 根据instanceId获取对应的广告数据
     *
     * @param adType     广告类型 interstitial/video
     * @param instanceId instanceId
     * @return AdBase
     */
    protected static AdBase getAdData(String adType, String instanceId) {
        if (DLog.isDebug()) {
            DLog.d("NGAds_IronsrcSdk_getAdData_instanceId: " + instanceId);
        }
        if (!TextUtils.isEmpty(instanceId)) {
            // The key is the hash of the concatenated string: instance "5" with type "video" gives
            // ("ironsrc5video").hashCode(). The lookup finds an entry only if the config map was
            // keyed the same way; otherwise it returns null.
            return AdConfigService.getInstance().adsByKey.get(("ironsrc" + instanceId + adType).hashCode());
        } else {
            // For an empty or null instance id the callbacks receive null and then ask AdManager
            // for the adapter of a null AdBase.
            return null;
        }
    }

    /**
     * 创建插屏广告监听器
     */
    private static ISDemandOnlyInterstitialListener createInterstitialListener() {
        return new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                // Every callback below repeats this lookup. When no cached adapter is found, the
                // event is dropped without any log.
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.loadStarted = false;
                    // Setting loading to true is what makes IronSourceInterstitialAd.checkReady
                    // report the ad as ready.
                    adapter.loading = true;
                    adapter.state.onAdLoaded(adBase);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (null != adapter) {
                    // Both flags are cleared, so the adapter reads as neither loading nor ready.
                    // The error text is "code_message": code 7 with message "timeout" becomes
                    // "7_timeout".
                    adapter.loadStarted = false;
                    adapter.loading = false;
                    if (null != ironSourceError) {
                        adapter.state.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.state.onAdError(adBase, "ironSource load error!", null);
                    }
                }
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.state.onAdShow(adBase);
                    // After the ad opens, loading is cleared so a shown interstitial is not
                    // reported ready again. loadStarted is left as it is.
                    adapter.loading = false;
                }
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    // Closing only forwards the event; the ready flag was already cleared when the
                    // ad opened.
                    adapter.state.onAdClosed(adBase);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (null != adapter) {
                    // A failed show is handled like a failed load: both flags are cleared and the
                    // error is forwarded, with separate fallback text when the SDK passes no error
                    // object.
                    adapter.loadStarted = false;
                    adapter.loading = false;
                    if (null != ironSourceError) {
                        adapter.state.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.state.onAdError(adBase, "ironSource interstitial show error!", null);
                    }
                }
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.state.onAdClicked(adBase);
                }
            }
        };
    }

    /**
     * 创建激励视频监听器
     */
    private static ISDemandOnlyRewardedVideoListener createRewardedVideoListener() {
        return new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                // Rewarded callbacks use the "video" type, so the same instance id maps to a
                // different AdBase than it does for an interstitial.
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.loadStarted = false;
                    adapter.loading = true;
                    adapter.state.onAdLoaded(adBase);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (null != adapter) {
                    adapter.loadStarted = false;
                    adapter.loading = false;
                    if (null != ironSourceError) {
                        adapter.state.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.state.onAdError(adBase, "ironSource load error!", null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdOpened");

                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.state.onAdShow(adBase);
                    // Unlike the interstitial open callback, this one clears both flags.
                    adapter.loadStarted = false;
                    adapter.loading = false;
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdClosed");

                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.state.onAdClosed(adBase);
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdRewarded");

                AdBase adBase = getAdData("video", instanceId);// 打开激励，也就是足额看完激励视频
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    // The cast requires the cached adapter for a "video" AdBase to be a
                    // VideoAdapter; any other type throws ClassCastException here. The reward is
                    // forwarded only when autoPlay is set and is otherwise skipped without a log.
                    if (((VideoAdapter) adapter).autoPlay) {
                        adapter.state.onRewarded(adBase);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                DLog.d("InronSrc-onRewardedVideoAdShowFailed");

                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (null != adapter) {
                    adapter.loadStarted = false;
                    adapter.loading = false;
                    if (null != ironSourceError) {
                        adapter.state.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        // The fallback text differs from the interstitial show failure, so logs
                        // can tell the two apart when the SDK gives no error object.
                        adapter.state.onAdError(adBase, "show ad error!", null);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                DLog.d("InronSrc-onRewardedVideoAdClicked");

                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
                if (adapter != null) {
                    adapter.state.onAdClicked(adBase);
                }
            }
        };
    }

    /**
     * 通过广告id截取instanceId
     *
     * @param adId 广告id
     * @return instanceId
     */
    protected static String parseInstanceId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        String instanceId = null;
        // Splits on underscores and takes the second part: "ironsrc_5" and "ironsrc_5_x" both give
        // "5", while "ironsrc" gives null. split drops trailing empty parts, so "ironsrc_" also
        // gives null.
        String splitAdId[] = adId.split("_");
        if (splitAdId.length >= 2) {
            instanceId = splitAdId[1];
        }
        return instanceId;
    }

    public static void init() {
        // Once the SDK has started, later calls do nothing.
        if (initialized) {
            return;
        }
        String appId = AdConfigService.getInstance().ironsrcAppId;
        if (TextUtils.isEmpty(appId)) {
            // Without an app id the method returns with initialized still false, so a later call
            // tries again.
            return;
        }
        if (DLog.isDebug()){
            DLog.d("NGAds_IronSourceSDK_Start init!");
        }
        try {
            // 1. 配置监听器
            IronSource.setISDemandOnlyRewardedVideoListener(createRewardedVideoListener());
            // Both listeners are registered before the SDK starts, so they are in place before any
            // load can report back.
            IronSource.setISDemandOnlyInterstitialListener(createInterstitialListener());
            // 2. 初始化SDK
            IronSource.initISDemandOnly(BaseAgent.currentActivity, appId, IronSource.AD_UNIT.REWARDED_VIDEO);
            // The interstitial unit starts with the same activity and app id. If either start call
            // throws, the catch leaves initialized false.
            IronSource.initISDemandOnly(BaseAgent.currentActivity, appId, IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            DLog.e("NGAds_IronSourceSDK_init failed!");
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (initialized) {
                // Lifecycle calls reach the SDK only after a successful init. Exceptions are
                // logged and not rethrown, so an Activity's pause and resume never fail because of
                // them.
                IronSource.onPause(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void onResume(Activity activity) {
        try {
            if (initialized) {
                IronSource.onResume(activity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}

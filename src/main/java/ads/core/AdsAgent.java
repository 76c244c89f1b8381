/*
 * Static entry point that forwards lifecycle calls, settings and show requests to the AdManager
 * singleton or to static config fields. It owns two pieces of shared state: the AdContainerView
 * rebuilt on each onResume, and the interstitialPending flag. onStart clears that flag, the
 * container's callback sets it when no ad is showing under showingAdKey, and onResume consumes it
 * to show a "switchin" interstitial. Setup runs through checkAgePolicy or init, and the one-time
 * SDK version check lives inside init, so flags such as versionCheckEnabled must be set before
 * init runs.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.smaato.sdk.core.SmaatoSdk;
import com.ralvodex.ads.AdEventListener;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.common.AdConstants;
import com.ralvodex.nads.view.AdContainerView;
import app.ads.unity.UnityAdsManager;

/**
 * 广告代理类（统一广告调用入口）
 */
public class AdsAgent {

    /**
     * At most one container is live. Each onResume detaches the previous one before building its
     * own, and onDestroy detaches it without nulling the field.
     */
    private static AdContainerView containerView;    // 广告容器view实例
    private static boolean versionChecked = false;    // 版本检测是否已执行，只会检查一次
    /**
     * Cleared in onStart, set or cleared by the container callback, and read then cleared in
     * onResume.
     */
    private static boolean interstitialPending;    // 回到前台时是否展示插屏广告

    /**
     * 初始化
     */
    public static void init(Context context) {
        // AdManager is initialized before the version check; exceptions from either are logged,
        // not rethrown to the caller.
        try {
            AdManager.getInstance().init();
            checkSdkVersions();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void initSplash(Context context) {

        // Splash setup runs only when the SHOW_AGE_POLICY meta-data lookup returns non-null,
        // whatever its value. splashShown is set before the config request, so it stays true even
        // if the request throws.
        String policy = AppUtils.getMetaDataInApp(context, "SHOW_AGE_POLICY");
        if (policy != null) {
            try {
                AdManager.getInstance().splashShown = true;
                AdManager.getInstance().requestSplashConfig();

            } catch (Exception e) {
                DLog.e(e.getMessage() + "Exception : loadSplashAds is error!");
            }
        }
    }

    private static void checkSdkVersions() {
        // The once-only flag is set before any check, so the checks run at most once while this
        // class is loaded, even if one throws partway. Only networks that AdPlatformDetector
        // reports available are checked.
        if (AdCommonConfig.versionCheckEnabled && !versionChecked) {
            versionChecked = true;
            String version;
            String expectVersion;
            if (AdPlatformDetector.isPlatformAvailable("fineboost")) {
                expectVersion = "1.0.8";
                // These checks hand AdManager a class name and a field name instead of a version
                // string.
                AdManager.checkSdkVersionField("com.fineboost.ads.BuildConfig",
                        "VERSION_NAME", expectVersion, "fineboost");
            }
            if (AdPlatformDetector.isPlatformAvailable("facebook")) {
                expectVersion = "6.2.0";
                AdManager.checkSdkVersionField("com.facebook.ads.BuildConfig",
                        "VERSION_NAME", expectVersion, "facebook");
            }
            if (AdPlatformDetector.isPlatformAvailable("unityads")) {
                expectVersion = "3.6.0";
                AdManager.checkSdkVersionField("com.unity3d.ads.BuildConfig",
                        "VERSION_NAME", expectVersion, "unityads");
            }
            if (AdPlatformDetector.isPlatformAvailable("vungle")) {
                expectVersion = "6.8.1";
                version = "6.8.1";
                AdManager.checkSdkVersion(version, expectVersion, "vungle");
                DLog.d("平台：vungle 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }
            if (AdPlatformDetector.isPlatformAvailable("admob")) {
                expectVersion = "12451000";
                // The AdMob version comes from the app's integer meta-data entry and is compared
                // as a string.
                version = AppUtils.getMetaDataByInt(AppStart.mApp, "com.google.android.gms.version") + "";
                AdManager.checkSdkVersion(version, expectVersion, "admob");
                DLog.d("平台：admob 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("inmobi")) {
                expectVersion = "9.0.7";
                version = InMobiSdk.getVersion();
                AdManager.checkSdkVersion(version, expectVersion, "inmobi");
                DLog.d("平台：inmobi 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("ironsrc")) {
                expectVersion = "7.1.0.1";
                version = IronSourceUtils.getSDKVersion();
                AdManager.checkSdkVersion(version, expectVersion, "ironsrc");
                DLog.d("平台：ironsrc 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("chartboost")) {
                expectVersion = "8.1.0";
                version = Chartboost.getSDKVersion();
                AdManager.checkSdkVersion(version, expectVersion, "chartboost");
                DLog.d("平台：chartboost 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("helium")) {
                expectVersion = "2.2.0";
                version = HeliumSdk.getVersion();
                AdManager.checkSdkVersion(version, expectVersion, "helium");
                DLog.d("平台：chartboost 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("smaato")) {
                expectVersion = "21.5.3";
                version = SmaatoSdk.getVersion();
                AdManager.checkSdkVersion(version, expectVersion, "smaato");
                DLog.d("平台：smaato 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("applovin")) {
                expectVersion = "9.12.8";
                version = AppLovinSdk.VERSION;
                AdManager.checkSdkVersion(version, expectVersion, "applovin");
                DLog.d("平台：applovin 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("toutiao")) {
                expectVersion = "3.1.7.4";
                version = String.valueOf(TTAdSdk.getAdManager().getSDKVersion());
                AdManager.checkSdkVersion(version, expectVersion, "toutiao");
                DLog.d("平台：toutiao 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }

            if (AdPlatformDetector.isPlatformAvailable("mobvista")) {
                expectVersion = "MAL_15.4.31";
                version = "MAL_15.4.31";
                AdManager.checkSdkVersion(version, expectVersion, "mobvista");
                DLog.d("平台：mobvista 版本检测：版本是否一致...Version:" + version + " ---> " + expectVersion);
            }
        }
    }

    /**
     * Platforms are initialized with the current activity on every start, and any resume
     * interstitial still pending from before is dropped.
     */
    public static void onStart(Activity activity) {
        AdManager.getInstance().initPlatforms(activity);

        /* 初始化状态值 */
        interstitialPending = false;
    }

    /**
     * Activity stop maps to AdManager.onPause and restart to AdManager.onResume; this class's
     * onPause only hides the banner.
     */
    public static void onStop(Activity activity) {
        AdManager.getInstance().onPause(activity);
    }

    public static void onPause(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static void onRestart(Activity activity) {
        AdManager.getInstance().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        // Code 2 sends onAdShow, the adapters' destroy hook, to every registered adapter.
        AdManager.getInstance().dispatchLifecycle(2);
        // The callback is cleared before detaching, so no later state change from this container
        // can flip interstitialPending.
        if (containerView != null) {
            containerView.setCallback(null);
            containerView.detach();
        }
    }

    /**
     * A new container is built on every resume and replaces the previous one, which is detached.
     */
    public static void onResume(Activity activity) {
        // An error anywhere in the resume sequence is logged and the remaining steps are skipped.
        try {
            // The adapters' resume hook and the config update check.
            AdManager.getInstance().resumeAdapters(activity);

            // Same teardown as onDestroy, so the old container's callback stops writing the shared
            // flag.
            if (containerView != null) {
                containerView.setCallback(null);
                containerView.detach();
            }
            /*containerView初始化并注册回调，回调时根据正在展示的广告更新插屏待展示状态*/
            containerView = new AdContainerView(activity);
            containerView.setCallback(new AdContainerView.BackgroundListener() {

                @Override
                public void onStateChanged() {
                    // The flag becomes true when nothing is showing under showingAdKey: a null
                    // map, an empty one, or one holding only other keys.
                    if (AdManager.getInstance().showingAdapters == null ||
                            AdManager.getInstance().showingAdapters.size() == 0 ||
                            AdManager.getInstance().showingAdapters.indexOfKey(AdConstants.showingAdKey) < 0)
                        interstitialPending = true;
                    else
                        interstitialPending = false;
                }
            });
            containerView.attach();

            // All three must hold: the helper is not showing (a null helper counts as not
            // showing), resume interstitials are enabled, and the callback has set the flag since
            // the last start.
            if ((AdManager.getInstance().adsHelper != null ? !AdManager.getInstance().adsHelper.isShowing() : true)
                    && AdCommonConfig.interstitialOnResume && interstitialPending) {
                // The flag is cleared before the control check, so a show blocked by adCtrl is not
                // retried on the next resume.
                interstitialPending = false;
                // A true result from adCtrl for interstitial/switchin cancels the show.
                if (ConditionUtils.adCtrl("interstitial", "switchin", null))
                    return;
                if (DLog.isDebug())
                    DLog.d("NGAdsAdsAgent", "onResume", null, "interstitial",
                            "switchin", "interstitial page==>switch action==>show");
                showInterstitial("switchin");
            }
        } catch (Exception e) {
            DLog.e("AdsAgent onResume error==>", e);
        }
    }

    /**
     * 设置广告监听
     *
     * @param listener
     */
    public static void setAdListener(AdEventListener listener) {
        AdManager.getInstance().setEventListener(listener);
    }

    public static int getBannerHeight() {
        return AdManager.getInstance().getBannerHeight();
    }

    /**
     * Seconds to wait after the config before the first ad loads.
     *
     * @param seconds
     */
    public static void setDelayTime(int seconds) {
        AdManager.getInstance().setDelayTime(seconds);
    }

    /**
     * 设置回到前台时是否展示插屏
     *
     * @param isShow true--回到前台时展示插屏，false--不展示；
     */
    public static void setInterstitialOnResume(boolean isShow) {
        AdCommonConfig.interstitialOnResume = isShow;
    }

    /**
     * 设置测试模式
     *
     * @param testMode true-开启 ， false-关闭
     */
    public static void setTestMode(boolean testMode) {
        AdCommonConfig.testMode = testMode;
    }

    /**
     * 设置激励视频的渠道值
     *
     * @param channel
     */
    public static void setChannel(@NonNull String channel) {
        UnityAdsManager.rewardedVideoType = channel;
    }

    /**
     * 设置版本检测开关
     *
     * @param test true:开启检测 ，false:关闭检查
     */
    public static void setVersionCheckEnabled(boolean test) {
        // Takes effect only if set before init, since checkSdkVersions runs once from there.
        AdCommonConfig.versionCheckEnabled = test;
    }

    /**
     * 需要时弹出年龄政策弹窗，否则直接初始化
     */
    public static void checkAgePolicy(final Activity activity) {
        try {
            // age_policy defaults to true when nothing is stored, so the dialog is posted to
            // BaseAgent.HANDLER; otherwise init runs at once with the application context.
            Constant.isShowAgePolicy = AppStart.cache.getBoolean("age_policy", true);
            if (Constant.isShowAgePolicy)
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().showAgeDialog(activity);
                    }
                });
            else AdsAgent.init(AppStart.mApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在特定位置展示广告
     *
     * @param position 广告位置
     */
    public static void showAdAtPosition(Activity activity, int position) {
        // The position is forwarded unchanged to AdManager.showBanner along with this activity.
        AdManager.getInstance().showBanner(activity, position);
    }

    public static boolean isAdReady(String page) {
        // Checks video readiness for the page only; interstitials are not consulted.
        return AdManager.getInstance().hasVideoReady(page);
    }

    /**
     * 展示插屏<p>
     *
     * @param page 特定页面触发
     */
    public static void showInterstitial(String page) {
        AdManager.getInstance().showInterstitial(page);
    }

    /**
     * 展示视频<p>
     *
     * @param page 特定页面触发
     */
    public static void showVideo(String page) {
        AdManager.getInstance().showVideo(page, true);
    }


    /**
     * 获取配置值
     */
    public static String getConfigValue(Context context, String key) {
        return AdManager.getInstance().getMetaData(context, key);
    }

}

/*
 * Starts the ad SDK once, using AdConfigService's app id and the privacy flags in Constant. init
 * derives the coppa and gdpr values, reads the package name through getAppName, builds the config
 * and then sets initialized. Later calls to init return at once. parseAdSpaceId gives agents in
 * this package the second underscore-separated part of an ad id.
 */
package app.ads.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import ads.cache.AdConfigService;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;

public class TouTiaoSdkManager {

    /**
     * Set only after TTAdSdk.init returns; init has no catch, so an exception there propagates and
     * leaves the flag false.
     */
    public static boolean initialized = false;

    /**
     * gdpr starts at 1 and coppa at the int default 0; init can only move gdpr to 0 and coppa to
     * 1.
     */
    private static int gdpr = 1;
    private static int  coppa;

    protected static String parseAdSpaceId(String adId){
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        String[] strs = adId.split("_");
        if (strs.length < 2) {
            return null;
        }
        // For example, "x_y_z" gives "y"; null or empty ids and ids without an underscore give
        // null.
        return strs[1];
    }

    private static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // The package name is what gets returned; any failure returns null, and that null is
            // passed to the builder as the app name.
            appName = applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("TouTiaoSDK_getAppName is Exception!");
        }
        return appName;
    }

    public static void init(){
        if(initialized){
            return;
        }
        // For example, agreeChildren 15 sets coppa to 1, while 16 or above leaves it at 0.
        if (Constant.agreeChildren < 16){
            coppa = 1;
        }
        // Both flags must be true to set gdpr to 0; otherwise it stays 1.
        if(Constant.agreePolicy && Constant.confirm_gdpr){
            gdpr = 0;
        }
       String appName = getAppName(AppStart.mApp);

       // The app id is read once here, so a later change to toutiaoAppId has no effect after
       // initialization.
       String appId = AdConfigService.getInstance().toutiaoAppId;
       TTAdSdk.init(AppStart.mApp, new TTAdConfig.Builder()
       .appId(appId)
       .appName(appName)
       .allowShowPageWhenScreenLock(true) //允许在屏幕锁屏时展示广告
       .supportMultiProcess(false)
       .coppa(coppa)
       .setGDPR(gdpr)
       .build()); //用于标注此次初始化请求，是否已在前端获得欧盟用户明示同意

       initialized = true;
    }

}

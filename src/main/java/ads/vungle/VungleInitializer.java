/*
 * Starts the Vungle SDK once, with the configured app id and a consent status taken from the
 * policy and GDPR flags. It retries from the error callback until three failures have been
 * counted. On success it asks AdManager to reload each ad type that has a cached Vungle adapter.
 * It also turns a Vungle adId into a placement id and finds the configured ad for a placement and
 * type, and adapters read the shared initialized flag before loading.
 */
package ads.vungle;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;

import java.util.ArrayList;

/**
 * vungle SDK初始化
 */
public class VungleInitializer {
    // 初始化标志
    public static boolean initialized = false;
    // 初始化失败次数
    private static int failCount = 0;

    // 创建初始化回调类
    private static InitCallback createInitCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                // This is called when the SDK initializes successfully.
                initialized = true;

                if (DLog.isDebug()) {
                    DLog.d("VungleSDK", "onSuccess", "vungle", null, null, "init success !");
                }

                try {
                    refreshCachedAds();
                } catch (Exception e) {
                    DLog.e(e);
                }
            }

            @Override
            public void onError(VungleException e) {
                // This is called when the SDK fails to initialize.
                failCount++;
                // Clearing the flag lets the retry call below pass its first check. Each failure
                // adds one, so after the third failure initVungle returns at its count check and
                // no more attempts start.
                initialized = false;
                // 出错，重试初始化
                initVungle();

                if (DLog.isDebug()) {
                    DLog.d("VungleSDK", "onError", "vungle", null, null, e.getLocalizedMessage());
                }
            }

            @Override
            public void onAutoCacheAdAvailable(final String placementId) {
                // This is called when an auto-cached ad is available.
                if (DLog.isDebug()) {
                    DLog.d("VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
                }
            }
        };
    }

    /**
     * 重新加载缓存的Ads
     */
    private static void refreshCachedAds() {

        // adsByType is read from AdConfigService on each access, and a null or empty map means
        // there is nothing to refresh.
        if (ads.cache.AdConfigService.getInstance().adsByType == null) {
            return;
        }

        int size = ads.cache.AdConfigService.getInstance().adsByType.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            ArrayList<AdsData>  typeAds = ads.cache.AdConfigService.getInstance().adsByType.valueAt(i);
            if (typeAds == null) {
                continue;
            }

            int typeAdsSize = typeAds.size();
            if (typeAdsSize <= 0) {
                continue;
            }

            for (int j = 0; j < typeAdsSize; j++) {
                AdsData adBase = typeAds.get(j);
                // Within one type, only the first Vungle entry with a cached adapter triggers a
                // load, so each type is reloaded at most once; for example, two types with such
                // entries give two loadAd calls.
                if ("vungle".equals(adBase.name) &&
                        ads.core.AdManager.getInstance().getCachedAdapter(adBase) != null) {
                    ads.core.AdManager.getInstance().loadAd(adBase.type, "vungle");
                    break;
                }
            }

        }
    }

    /**
     * Search ad by adType and placementId
     *
     * @param adType ad type
     * @param placementId vungle placement id
     * @return when found, return ad. otherwise, return null
     */
    protected static AdBase getAdByKey(String adType, String placementId) {

        // An empty or null placement id gives null without touching the map.
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }

        // Key is the hashCode of the joined string, as AdConfigService stores it. For adType "native"
        // and placementId "abc" it hashes "vungleabcnative". Only placementId is checked, so a null
        // adType joins as "null".
        return ads.cache.AdConfigService.getInstance().adsByKey.get(("vungle" + placementId + adType).hashCode());
    }

    /**
     * adId转为placementId，为adId中第一个"_"之后的部分
     *
     * @param adId vungle adId
     * @return 解析后的字符串
     */
    protected static String parsePlacementId(String adId) {
        String placementId = null;

        if (TextUtils.isEmpty(adId)) {
            return null;
        }

        // For adId "app_123_x" the first underscore is at index 3, giving "123_x". An adId with no
        // underscore, or one that starts with it (index 0), yields null.
        int index = adId.indexOf("_");
        if (index > 0) {
            try {
                placementId = adId.substring(index + 1);
            } catch (Exception e) {
                DLog.e(e);
            }
        }

        return placementId;
    }

    /**
     * 向vungle注册
     */
    public static void initVungle() {
        // The flag is set right after Vungle.init is called, before the callback runs, so calls
        // made while the SDK is still starting also return here.
        if (initialized) {
            if (DLog.isDebug()) {
                DLog.d("VungleSDK vungle is Initializing or is Initialized return!");
            }

            return;
        }

        if (failCount >= 3) {
            if (DLog.isDebug()) {
                DLog.d("VungleSDK vungle is failed 3 times, no initialization return!");
            }
            return;
        }

        try {
            String vungleAppId = ads.cache.AdConfigService.getInstance().vungleAppId;
            // With no app id configured, the SDK is not started and initialized stays false, so a
            // later call can try again.
            if (TextUtils.isEmpty(vungleAppId)) {
                if (DLog.isDebug()) {
                    DLog.d("VungleSDK_vungleAppId is null!");
                }
                return;
            }

            // Consent is opted in only when both the policy-agreement and GDPR-confirmation flags
            // are set; otherwise the SDK is told the user opted out. The consent call is made
            // before Vungle.init.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }

            if (DLog.isDebug()) {
                DLog.d("VungleSDK_start init");
            }
            Vungle.init(vungleAppId, AppStart.mApp.getApplicationContext(), createInitCallback());
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }
}

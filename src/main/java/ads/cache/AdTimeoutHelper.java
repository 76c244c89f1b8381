/*
 * Decides whether a cached ad may still be used by combining its age since loading with the
 * adapter's own readiness. The age limit for both methods is AdConfigService.hourSeconds.
 * isAdEffective checks both age and readiness, while isAdLoadedTimeOut checks only the age of a
 * raw timestamp. The single shared instance comes from getInstance.
 */
package ads.cache;

import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;
import ads.adapter.AdAdapter;

/**
 * 广告超时控制
 */
public class AdTimeoutHelper {


    public static AdTimeoutHelper getInstance() {
        return AdTimeoutHelper.Holder.INSTANCE;
    }

    /**
     * 广告超时和可用性校验
     */
    public boolean isAdEffective(AdBase ad, AdAdapter adAdapter, String tag) {
        if (adAdapter != null && ad != null) {
            // Age in whole seconds, and a load time of 0 counts as age 0 so the ad cannot expire
            // on age; for example, a load 3,700,500 ms ago gives 3700.
            long intervals = ad.adLoadedTime == 0 ? 0 : (System.currentTimeMillis() - ad.adLoadedTime) / 1000;
            // For these three network names the age is forced to 0, so only isReady decides.
            if ("ironsrc".equals(ad.name)) {
                intervals = 0;
            }
            if ("chartboost".equals(ad.name)) {
                intervals = 0;
            }
            if ("unityads".equals(ad.name)) {
                intervals = 0;
            }
            int adTimeOutConfig = AdConfigService.hourSeconds;
            // Readiness is queried before the branch so it can be logged, even when the ad then
            // fails on age.
            boolean isAdReady = adAdapter.isReady(ad.adId);
            // This one adapter network skips the age limit; all others pass only while age is
            // strictly below it, so with a limit of 3600, age 3599 passes and 3600 fails.
            if ("fineadboost".equals(adAdapter.getNetworkName()) || intervals < adTimeOutConfig) {
                if (!"fineadboost".equals(adAdapter.getNetworkName()) && DLog.isDebug()) {
                    DLog.d("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getNetworkName() + "_" + ad.adId, tag, null, " intervals = " + intervals + " and ad_timeout = " + adTimeOutConfig + " isReady: " + isAdReady);
                }

                return isAdReady;
            } else {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getNetworkName() + "_" + ad.adId, tag, null, " is invalid because ad is timeout! intervals = " + intervals + " and ad_timeout = " + adTimeOutConfig);
                }
                return false;
            }
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdTimeOutHelper_isAdEffective " + tag + " Ad is invalid because object is null");
            }

            // A null ad or adapter is never usable.
            return false;
        }
    }

    /**
     * 广告加载超时校验
     *
     * @param tag           日志tag
     * @param adLoadedTime 加载时间
     */
    public boolean isAdLoadedTimeOut(String tag, long adLoadedTime) {
        int adTimeOutConfig = AdConfigService.hourSeconds;
        // A non-positive timestamp means the ad was never loaded, and it is reported as not timed
        // out.
        if (adLoadedTime <= 0) {
            if (DLog.isDebug())
                DLog.d("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + tag + "_adLoadedTime<= 0_return: " + false);
            return false;
        } else {
            long intervals = (System.currentTimeMillis() - adLoadedTime) / 1000;
            if (DLog.isDebug())
                DLog.d("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + tag + "_adTimeOutConfig: " + adTimeOutConfig + "_intervals: " + intervals + "_return:" + (intervals > adTimeOutConfig));
            // An age equal to the limit still counts as not timed out.
            return intervals > adTimeOutConfig;
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates exactly one instance.
     */
    private static class Holder {
        private static final AdTimeoutHelper INSTANCE = new AdTimeoutHelper();
    }

    private AdTimeoutHelper() {

    }

}

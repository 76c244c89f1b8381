/*
 * Writes a debug line for an ad, adding priority, score and impression counts when it is an
 * AdsData.
 */
package ads.report;

import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;

/**
 * 广告优先级和展示控制日志查看
 */
public class AdDebugLogger {

    public static void logAdInfo(String tag, AdBase ad) {

        try {
            // If the ad is not an AdsData this cast throws, and the catch logs only name, type and
            // id.
            AdsData data = (AdsData) ad;
            if (DLog.isDebug())
                DLog.d( tag + data.name + "_" + data.type + "_" + data.adId + " -priority: " + data.current_priority + " -score: " + data.score + "_max_impressions: " + data.current_impressions.max_impressions + "_had_impressions: " + data.current_impressions.had_impressions);

        } catch (Exception e) {
            if (DLog.isDebug())
                DLog.d(tag + ad.name + "_" + ad.type + "_" + ad.adId);
        }
    }
}

/*
 * Persists each ad's shown count for the current day in the app cache. saveImpressions writes
 * had_impressions and loadImpressions reads it back, both under the same per-day key. Both do
 * nothing while the cache is absent.
 */
package ads.report;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.nads.model.AdsData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * update adData.current_impressions.had_impressions
 */
public class AdImpressionsUtil {

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private static String buildKey(AdsData ad) {
        // The key includes the date as yyyyMMdd, so after midnight a load finds a new key and the
        // count starts again at 0.
        String day = DATE_FORMAT.format(new Date());
        return ad.type + "_" + ad.name + "_" + ad.adId + "_" + day;
    }



    public static void saveImpressions(AdsData adsData) {
        if(AppStart.cache != null){
            String key = buildKey(adsData);
            AppStart.cache.putInt(key, adsData.current_impressions.had_impressions);
            if(DLog.isDebug()) DLog.d("NGAds_AdImpressionsUtil_save_" +key+"___"+ adsData.current_impressions.had_impressions);
        }
    }

    public static void loadImpressions(AdsData adsData){
        if(AppStart.cache != null){
            String key = buildKey(adsData);
            // A key that was never saved reads as 0.
            adsData.current_impressions.had_impressions = AppStart.cache.getInt(key,0);
            if(DLog.isDebug()) DLog.d("NGAds_AdImpressionsUtil_setHadImpressions_" +key+"____"+ adsData.current_impressions.had_impressions);
        }
    }
}

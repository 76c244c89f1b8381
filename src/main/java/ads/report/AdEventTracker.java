/*
 * Fires analytics tokens for ad show and click events, following a rule string stored in the app
 * cache under ad_event_collect. trackAdEvent hands off to processAdEvent, which parses that string
 * entry by entry. An entry that matches the ad's network, type and event fires its token only if
 * the ad id is among the entry's allowed ids in AdConfigService.adsByType. Any exception is logged
 * and stops the processing.
 */
package ads.report;

import com.fineboost.analytics.platform.AdjustPla;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;
import ads.cache.AdConfigService;

import java.util.ArrayList;

/**
 * 广告事件上报
 */
public class AdEventTracker {

    /**
     * These are overwritten by every entry with four comma parts, so after a call they hold the
     * last such entry parsed.
     */
    public static String adNetName ="";
    public static String adType ="";
    public static String idSize ="";
    private static String eventConfig ="";


    public static void trackAdEvent(AdBase ad, String event) {

        processAdEvent(ad, event);

    }


    private static void processAdEvent(AdBase ad, String event) {
        try {
        // Only show and click events can report; anything else returns at once.
        if (!"show".equals(event) && !"click".equals(event)) {
            return;
        }

        // adsByType is looked up by the hash code of the type string.
        int type = ad.type.hashCode();
        ArrayList<String> adIds = new ArrayList<>();

        // With no rule string stored, nothing is reported.
        String ad_event_collect = AppStart.cache.getString("ad_event_collect");
        if (ad_event_collect == null) {
            if (DLog.isDebug())
                DLog.d("adjust ad_event_collect is null !! ->return");
            return;
        }

        // Entries are separated by semicolons and fields by commas, e.g.
        // netA,banner,2,show:tok1;netA,banner,2,click:tok2 gives two entries.
        String[] entries = ad_event_collect.split("\\;");
        for (String entry : entries) {
            String[] listInfo = entry.split("\\,");
            // 格式: 广告平台,广告类型,id数量,事件:token
            if (listInfo.length == 4) {
                adNetName = listInfo[0];
                adType = listInfo[1];
                idSize = listInfo[2];
                eventConfig = listInfo[3];
                // A non-numeric count throws here, and the catch then skips all remaining entries.
                int idLimit = Integer.parseInt(idSize);
                String[] eventAndToken = eventConfig.split("\\:");
                if (eventAndToken.length == 2) {
                    String adEvents = eventAndToken[0];
                    String token = eventAndToken[1];


                        if (adNetName.equals(ad.name) && adType.equals(ad.type)) {
                            if (adEvents.equals(event)) {
                                // Only the first idLimit ids of this network and type, in
                                // configured order, fire the token. With idCount 2, the third
                                // matching id never reports. Each entry counts its own ids.
                                adIds.clear();
                                for (AdsData adsData : AdConfigService.getInstance().adsByType.get(type)) {
                                    if (adNetName.equals(adsData.name) && adType.equals(adsData.type) && idLimit > 0) {
                                        idLimit -= 1;
                                        adIds.add(adsData.adId);
                                    }
                                }

                                // If the same id appears more than once among the allowed ids, the
                                // token fires once per copy.
                                for (int j = 0; j < adIds.size(); j++) {
                                    if (adIds.get(j).equals(ad.adId)) {

                                        DLog.d("adNet:" + ad.name + " /adType: " + ad.type + " /idSize: "+idSize+" /adEvents: " + adEvents + " /token:" + token + " /adId: " + ad.adId);
                                        AdjustPla.trackEvent(token);
                                    }
                                }
                            }
                        }
                }
            }
        }
        }catch (Exception e) {
            // Errors are only logged, so the caller never sees a failure.
            DLog.e(e);
        }
    }
}

/*
 * Counts interstitial requests per type, or per type_key, and decides whether one should be
 * skipped; it also measures the gap since the last display. The counters live in
 * AdConfigService.showLimitByType and loadLimitByType, keyed by the hash of the count key.
 * AdCtrlManager.shouldSkipInterstitial fills pageInKeys, which switches a request to its own
 * type_key counters. resetCount zeroes the load counter and removes that switch.
 */
package ads.cache;

import android.text.TextUtils;

import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class FrequencyManager {
    /**
     * Holds type_key strings that get their own counters; AdCtrlManager adds to it and resetCount
     * removes from it.
     */
    public List<String> pageInKeys = new ArrayList<>(3);


    public static FrequencyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FrequencyManager INSTANCE = new FrequencyManager();
    }


    private FrequencyManager() {
    }

    /**
     * 检查广告显示的次数
     */
    public boolean checkFrequency(String value, String type, String key, boolean required) {
        //谨慎修改
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // value must look like "start:N,len:M". Any other shape leaves both at 0, and the method
        // then returns false, so the ad is not skipped.
        int start = 0;
        int len = 0;
        try {
            String[] array = value.split(",");
            if (array.length == 2) {
                String startText = array[0].replace("start:", "");
                String lenText = array[1].replace("len:", "");
                start = Integer.parseInt(startText);
                len = Integer.parseInt(lenText);
            }
        } catch (NumberFormatException e) {
            DLog.e(e);
        }
        if (start > 0 || len > 0) {
            //广告在列表中曝光次数
            String typeKey;
            if (pageInKeys.contains(type + "_" + key)) {
                typeKey = type + "_" + key;
            } else {
                typeKey = type;
            }
            int countKey = typeKey.hashCode();
            Integer cacheCount = AdConfigService.getInstance().showLimitByType.get(countKey);
            int showCount = 1;
            int adLoadCount = 1;

            if (cacheCount != null) {
                showCount = cacheCount + 1;
            }
            // When the request is not required, the show count is forced to start, and that value
            // is also stored.
            if (!required) {
                showCount = start;
            }

            AdConfigService.getInstance().showLimitByType.put(countKey, showCount);

            //当前广告筛选后，请求返回的次数
            Integer loadCount = AdConfigService.getInstance().loadLimitByType.get(countKey);
            if (loadCount != null) {
                adLoadCount = loadCount + 1;
            }
            AdConfigService.getInstance().loadLimitByType.put(countKey, adLoadCount);

            // Returns false (show) when showCount equals start, or when it is past start and the
            // load counter equals len. With start 3 and len 2 on empty counters, calls 1 and 2
            // skip and call 3 shows. If resetCount runs after call 3, the load counter reaches 2
            // again at call 5, which shows.
            if (showCount != start && !(showCount > start && len == adLoadCount)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 广告的间隔判断
     * 两个次插屏的间隔
     */
    public boolean isInGapTime(int seconds, String type) {

        long lastDisplayTime = 0;
        if (AdConfigService.getInstance().adLastTimeMap.containsKey(type)) {
            lastDisplayTime = AdConfigService.getInstance().adLastTimeMap.get(type);
        }
        // With no recorded display, the gap is measured from app start.
        if (lastDisplayTime == 0) {
            lastDisplayTime = Constant.appStartTime;
        }

        long interval = System.currentTimeMillis() - lastDisplayTime;
        // With a 30 second gap and the last display 10 s ago, 10000 < 30000 gives true. A zero or
        // negative interval gives false.
        if (interval > 0 && interval < seconds * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public void resetCount(String type, String key) {
        // Only the load counter is zeroed; the show counter in showLimitByType keeps counting.
        if (pageInKeys.contains(type + "_" + key)) {
            pageInKeys.remove(type + "_" + key);
            AdConfigService.getInstance().loadLimitByType.put((type + "_" + key).hashCode(), 0);
        } else {
            AdConfigService.getInstance().loadLimitByType.put(type.hashCode(), 0);
        }
    }
}

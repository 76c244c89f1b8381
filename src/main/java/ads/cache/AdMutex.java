/*
 * Decides whether a banner or native placement may show while another ad type is on screen, using
 * AdManager.showingAdapters and AdConfigService.closeMutexConditions. isPlacementAllowed returns
 * true when nothing is showing or no conflicting type is showing. Otherwise it returns
 * checkMutexRule, which is true only when a configured condition names the pair in either order
 * and its expression holds for the type and page.
 */
package ads.cache;

import com.fineboost.core.utils.ConditionUtils;
import com.ralvodex.ads.common.AdConstants;
import com.ralvodex.nads.model.AdCondition;

import ads.core.AdManager;

/**
 * 互斥条件检查
 */
public class AdMutex {

    public static AdMutex getInstance() {
        return AdMutex.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdMutex INSTANCE = new AdMutex();
    }

    private AdMutex() {
    }

    /**
     * 检查是否有其他类型的广告正在展示且与当前广告位互斥
     */
    public boolean isPlacementAllowed(String type, String page) {
        if (AdManager.getInstance().showingAdapters == null ||
                AdManager.getInstance().showingAdapters.size() == 0) {
            return true;
        }

        // For banner the interstitial check comes first; while an interstitial shows, the native
        // rule is never consulted.
        if ("banner".equals(type)) {
            if (AdManager.getInstance().showingAdapters.indexOfKey(AdConstants.INTERSTITIAL_KEY) > -1) {
                return checkMutexRule("banner:interstitial", type, page);
            }
            if (AdManager.getInstance().showingAdapters.indexOfKey(AdConstants.NATIVE_KEY) > -1) {
                return checkMutexRule("banner:native", type, page);
            }
            return true;
        }
        // A native placement only conflicts with a showing interstitial; other types always pass.
        if ("native".equals(type) && AdManager.getInstance().showingAdapters.indexOfKey(AdConstants.INTERSTITIAL_KEY) > -1) {
            return checkMutexRule("native:interstitial", type, page);
        }

        return true;
    }

    /**
     * 广告位互斥，两种组合顺序都匹配
     */
    public boolean checkMutexRule(String pair, String type, String page) {

        // 检查是否有互斥条件
        if (AdConfigService.getInstance().closeMutexConditions == null || AdConfigService.getInstance().closeMutexConditions.size() == 0) {
            // With no conditions nothing closes the mutex, so it applies.
            return false;
        }

        // The first matching condition decides; later ones are not read.
        for (int i = 0, size = AdConfigService.getInstance().closeMutexConditions.size(); i < size; i++) {
            AdCondition condition = AdConfigService.getInstance().closeMutexConditions.get(i);
            // A null entry ends the search with false, even if a later entry would have matched.
            if (condition == null) {
                return false;
            }
            // pair must contain ':' or parts[1] throws. A pair matches in either order,
            // so "banner:native" also matches "native:banner".
            String[] parts = pair.split(":");

            // 互斥处理
            if ((pair.equals(condition.value) || (parts[1] + ":" + parts[0]).equals(condition.value))
                    && ConditionUtils.app(condition.expression, type, page, null)) {
                // Match found: the configured value names this pair and its expression applies to
                // this type and page.
                return true;
            }
        }

        return false;
    }
}

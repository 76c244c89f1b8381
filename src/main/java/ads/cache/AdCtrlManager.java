package ads.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.FrequencyCondition;

import ads.adapter.AdAdapter;
import ads.core.AdManager;
import ads.core.AdPlatformDetector;
import ads.report.SparseArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告属性配置类
 */
public class AdCtrlManager {

    /**
     * 选取平台广告：先查找可用的 fbidding 广告，再按排序查找第一个可用的广告
     */
    private AdAdapter selectPlatformAd(String at, String rule) {
        SparseArray<AdAdapter> adapterHashMap;
        int type = at.hashCode();


        ArrayList<AdsData> allAdDataList = null;
        int[] weightValues = AdConfigService.getInstance().getWeightValues(at, rule);
        // weightValues[0] below 1 means platform ads are switched off for this type and rule.
        if (weightValues == null || weightValues[0] < 1) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_selectPlatformAd_Platform Ad is closed " + at);
            }
            return null;
        }

        if (SparseArrayUtil.containsKey(AdConfigService.getInstance().adsByType, type) &&
                SparseArrayUtil.containsKey(AdManager.getInstance().adaptersByType, type)) {
            adapterHashMap = AdManager.getInstance().adaptersByType.get(type);

            allAdDataList = new ArrayList<>(7);

            if (AdConfigService.getInstance().adsByType == null) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_selectPlatformAd_Platform allAdDatas is null! " + at);
                }
                return null;
            }
            allAdDataList.addAll(AdConfigService.getInstance().adsByType.get(type));


            // Sorting a copy leaves the configured order in adsByType unchanged.
            Collections.sort(allAdDataList, AdCacheManager.getInstance().priorityComparator);

            int allAdsSize = allAdDataList.size();
            // 查找 fbidding，优先取出
            for (int i = 0; i < allAdsSize; i++) {
                // First pass: a ready fbidding ad wins over every other network regardless of
                // priority. A missing adapter is passed over because isReady returns false for
                // null. No isSameOne check is made here.
                AdsData data = allAdDataList.get(i);

                if (!"fbidding".equals(data.name)) {
                    continue;
                }


                boolean isMaxShow = data.current_impressions.max_impressions <= data.current_impressions.had_impressions;
                if (isMaxShow) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: " + isMaxShow + "_name: " + data.name + "_type: " + data.type);
                    }
                    continue;
                }

                boolean canShow = AdFilter.getInstance().isAllowed(at, rule, data.name);
                if (!canShow) {
                    continue;
                }


                AdAdapter adAdapter = adapterHashMap.get(AdManager.getInstance().adKey(data));
                boolean isReady = isReady(data, adAdapter, at);
                if (isReady) {
                    // The chosen ad data is bound to the shared adapter before it is handed out.
                    adAdapter.setAdBase(data);
                    return adAdapter;
                }
            }


            // Second pass: take the first ready ad in priority order that is under its impression
            // cap and allowed by AdFilter.
            for (int i = 0; i < allAdsSize; i++) {
                AdsData data = allAdDataList.get(i);

                boolean isMaxShow = data.current_impressions.max_impressions <= data.current_impressions.had_impressions;
                if (isMaxShow) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: " + isMaxShow + "_name: " + data.name + "_type: " + data.type);
                    }
                    continue;
                }

                boolean canShow = AdFilter.getInstance().isAllowed(at, rule, data.name);
                if (!canShow) {
                    continue;
                }


                AdAdapter adAdapter = adapterHashMap.get(AdManager.getInstance().adKey(data));
                if (adAdapter == null) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_adAdapter is null: _name: " + data.name + "_type: " + data.type + "_adid: " + data.adId);
                    }
                    continue;
                }

                // 这些平台不要求 adapter 中的数据与当前数据一致
                boolean isAdx = "unityads".equals(data.name) || ("video".equals(data.type) && "ironsrc".equals(data.name)) || "vungle".equals(data.name);
                // For the listed networks the adapter may hold different ad data. All others must
                // hold this same ad.
                if (!isAdx && !data.isSameOne(adAdapter.getAdBase())) {
                    continue;
                }
                boolean isReady = isReady(data, adAdapter, at);
                if (isReady) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad: "
                                + at + "_" + data.name + " is ready !!!!");
                    }
                    adAdapter.setAdBase(data);
                    return adAdapter;
                }
            }// end of for()
        }// end of if()

        return null;
    }


    /**
     * 互斥条件
     */
    public boolean isAllowed(String type, String rule, String sdkName) {
        // checkMutexRule reads type as the "a:b" pair, rule as the placement and sdkName as the
        // rule.
        return !AdMutex.getInstance().checkMutexRule(type, rule, sdkName);
    }

    public boolean canShowInterstitial(String type, String key, boolean needAutoRequest, boolean needGapCtl) {
        // True means the interstitial is skipped. With no matching frequency condition it shows.
        int index = ConditionUtils.ad((List) AdConfigService.getInstance().frequencyConditions, type, key, null);
        boolean need = false;

        if (index != -1) {
            FrequencyCondition condition = AdConfigService.getInstance().frequencyConditions.get(index);
            if (!TextUtils.isEmpty(condition.expression) && condition.expression.contains("page_in")) {
                // Registering type_key makes FrequencyManager count this key separately from the
                // type-wide counters.
                FrequencyManager.getInstance().pageInKeys.add(type + "_" + key);
            }
            // checkFrequency advances its counters on every call, even when the gap check then
            // refuses.
            boolean canShowByFrequency = FrequencyManager.getInstance().checkFrequency(condition.value, type, key, needAutoRequest);
            boolean canShowInGapTime = true;
            if (needGapCtl) {
                canShowInGapTime = FrequencyManager.getInstance().isInGapTime(condition.ad_gap, type);
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showInterstitial_needGapCtl: " + needGapCtl +
                        "_GapCtrl: " + canShowInGapTime + "_FrequencyCtrl:" + canShowByFrequency);
            }
            if (canShowByFrequency && canShowInGapTime) {
                need = true;
            }
        }
        return need;
    }

    /**
     * 功能描述：获取可用的广告。
     */
    public AdAdapter getAdAdapter(String at, String rule) {
        boolean hasPlatformAd = false;
        int type = at.hashCode();
        // 是否有平台广告
        hasPlatformAd = AdConfigService.getInstance().canShowAd(at, rule);

        // 平台广告优先
        if (hasPlatformAd) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad:" + at);
            }
            // Platform ads come first. The self ad is tried only if none of them is ready or they
            // are off.
            AdAdapter adapter = selectPlatformAd(at, rule);
            if (adapter != null) {
                return adapter;
            }
        }

        // 自有广告
        if (AdConfigService.getInstance().canShowSelfAd(at, rule)) {
            SparseArray<AdAdapter> adapters = AdManager.getInstance().adaptersByType.get(type);
            if (adapters != null) {
                AdAdapter adAdapter = adapters.get(AdPlatformDetector.FINEADBOOST_HASH);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad:" + at);
                }
                if (adAdapter != null && isReady(adAdapter.getAdBase(), adAdapter, at)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad: is ready!!!!" + at);
                    }
                    return adAdapter;
                }
            }


            // 自有广告不可用，且之前未尝试平台广告时，再选择平台广告
            if (!hasPlatformAd) {
                // When platform ads were off, they are still tried after the self ad fails.
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad is not filled, do paltform ads: " + at);
                }
                return selectPlatformAd(at, rule);
            }
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_getAdAdapter_no able ad!!!!" + at);
        }
        return null;
    }

    /**
     * 平台名是否未被关闭
     */
    public boolean isNotDisabled(String at, String rule) {
        return AdNameFilter.getInstance().isNameAllowed(at, rule);
    }

    public boolean isNotExcluded(String at, String rule, String network) {
        return AdBlacklist.getInstance().isAllowedByList(at, rule, network);
    }

    /**
     * 经过广告控制和互斥检查后获取可用的广告
     */
    public AdAdapter getAdAdapterChecked(String at, String rule) {
        // adCtrl returning true blocks the placement outright.
        if (ConditionUtils.adCtrl(at, rule, null)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdCtrl:" + at);
            }
            return null;
        }

        // native skips the mutex check.
        if ("native".equals(at)
                || AdMutex.getInstance().isPlacementAllowed(at, rule)) {
            return getAdAdapter(at, rule);
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdMutex:" + at);
        }
        return null;
    }

    public boolean isReady(AdBase data, AdAdapter adAdapter, String type) {
        // An adapter with no bound ad data is never ready. Otherwise AdTimeoutHelper decides.
        if (adAdapter == null || adAdapter.getAdBase() == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_isReady false! adAdapter is null or ad data is null");
            }
            return false;
        }

        return AdTimeoutHelper.getInstance().isAdEffective(data, adAdapter, type);
    }

    public void resetFrequency(String type, String rule) {
        FrequencyManager.getInstance().resetCount(type, rule);
    }

    public static AdCtrlManager getInstance() {
        return AdCtrlManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdCtrlManager INSTANCE = new AdCtrlManager();
    }

    private AdCtrlManager() {
    }
}

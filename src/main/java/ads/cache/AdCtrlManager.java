/*
 * Picks the adapter to show for a type and page. getAdAdapterChecked first applies the ad-control
 * condition and the placement mutex, then calls getAdAdapter. getAdAdapter tries platform ads when
 * allowed and falls back to the self ad adapter; it tries platform ads after the self ad only if
 * they were not tried already. selectPlatformAd sorts a copy of the configured list and returns
 * the first ready fbidding adapter, and otherwise the first ready adapter of any network. isReady,
 * which AdCacheManager also uses, needs an adapter with bound ad data and defers the rest to
 * AdTimeoutHelper.
 */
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
    private AdAdapter selectPlatformAd(String type, String page) {
        SparseArray<AdAdapter> adapters;
        int typeId = type.hashCode();


        ArrayList<AdsData> allAdDataList = null;
        int[] weightValues = AdConfigService.getInstance().getWeightValues(type, page);
        // weightValues[0] below 1 means platform ads are switched off for this type and page.
        if (weightValues == null || weightValues[0] < 1) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_selectPlatformAd_Platform Ad is closed " + type);
            }
            return null;
        }

        // Both the configured list and the adapter map must hold the type; otherwise control falls
        // through to the final null.
        if (SparseArrayUtil.containsKey(AdConfigService.getInstance().adsByType, typeId) &&
                SparseArrayUtil.containsKey(AdManager.getInstance().adaptersByType, typeId)) {
            adapters = AdManager.getInstance().adaptersByType.get(typeId);

            // A copy is sorted so that the order of AdConfigService's own list, which
            // AdCacheManager relies on, is left unchanged.
            allAdDataList = new ArrayList<>(7);

            if (AdConfigService.getInstance().adsByType == null) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_selectPlatformAd_Platform allAdDatas is null! " + type);
                }
                return null;
            }
            allAdDataList.addAll(AdConfigService.getInstance().adsByType.get(typeId));


            Collections.sort(allAdDataList, AdCacheManager.getInstance().priorityComparator);

            int allAdsSize = allAdDataList.size();
            // 查找 fbidding，优先取出
            for (int i = 0; i < allAdsSize; i++) {
                AdsData data = allAdDataList.get(i);

                // The first pass looks only at fbidding entries, so a ready fbidding ad wins over
                // any higher-sorted network.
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

                boolean canShow = AdFilter.getInstance().isAllowed(type, page, data.name);
                if (!canShow) {
                    continue;
                }


                // A missing fbidding adapter needs no separate check, because isReady returns
                // false for a null adapter.
                AdAdapter adAdapter = adapters.get(AdManager.getInstance().adKey(data));
                boolean isReady = isReady(data, adAdapter, type);
                if (isReady) {
                    // The chosen config entry is bound to the adapter before returning, so later
                    // code sees the entry that was actually picked.
                    adAdapter.setAdBase(data);
                    return adAdapter;
                }
            }


            // The second pass walks all entries in sorted order, fbidding included, and also
            // requires the adapter to be bound to this entry.
            for (int i = 0; i < allAdsSize; i++) {
                AdsData data = allAdDataList.get(i);

                boolean isMaxShow = data.current_impressions.max_impressions <= data.current_impressions.had_impressions;
                if (isMaxShow) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: " + isMaxShow + "_name: " + data.name + "_type: " + data.type);
                    }
                    continue;
                }

                boolean canShow = AdFilter.getInstance().isAllowed(type, page, data.name);
                if (!canShow) {
                    continue;
                }


                AdAdapter adAdapter = adapters.get(AdManager.getInstance().adKey(data));
                if (adAdapter == null) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_adAdapter is null: _name: " + data.name + "_type: " + data.type + "_adid: " + data.adId);
                    }
                    continue;
                }

                // 这些平台不要求 adapter 中的数据与当前数据一致
                boolean isAdx = "unityads".equals(data.name) || ("video".equals(data.type) && "ironsrc".equals(data.name)) || "vungle".equals(data.name);
                if (!isAdx && !data.isSameOne(adAdapter.getAdBase())) {
                    continue;
                }
                // The first entry that is under its impression cap, allowed by AdFilter, matched
                // to its adapter and ready is returned, so sort order alone decides ties.
                boolean isReady = isReady(data, adAdapter, type);
                if (isReady) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad: "
                                + type + "_" + data.name + " is ready !!!!");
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
    public boolean isAllowed(String pair, String type, String page) {
        // Returns true only when no close condition matches the pair for this type and page.
        return !AdMutex.getInstance().checkMutexRule(pair, type, page);
    }

    public boolean shouldSkipInterstitial(String type, String key, boolean needAutoRequest, boolean needGapCtl) {
        // True means the interstitial is skipped. With no matching frequency condition it shows.
        int index = ConditionUtils.ad((List) AdConfigService.getInstance().frequencyConditions, type, key, null);
        boolean skip = false;

        // Index -1 means no frequency condition applies, so skip stays false and the interstitial
        // shows.
        if (index != -1) {
            FrequencyCondition condition = AdConfigService.getInstance().frequencyConditions.get(index);
            // Registering type_key makes FrequencyManager count this key on its own counters
            // instead of the type-wide ones.
            if (!TextUtils.isEmpty(condition.expression) && condition.expression.contains("page_in")) {
                FrequencyManager.getInstance().pageInKeys.add(type + "_" + key);
            }
            boolean skipByFrequency = FrequencyManager.getInstance().checkFrequency(condition.value, type, key, needAutoRequest);
            // With gap control off, inGapTime stays true, so the frequency check alone decides.
            boolean inGapTime = true;
            if (needGapCtl) {
                inGapTime = FrequencyManager.getInstance().isInGapTime(condition.ad_gap, type);
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showInterstitial_needGapCtl: " + needGapCtl +
                        "_GapCtrl: " + inGapTime + "_FrequencyCtrl:" + skipByFrequency);
            }
            // Both must agree to skip. If frequency says skip but the gap has already passed, the
            // ad still shows.
            if (skipByFrequency && inGapTime) {
                skip = true;
            }
        }
        return skip;
    }

    /**
     * 功能描述：获取可用的广告。
     */
    public AdAdapter getAdAdapter(String type, String page) {
        boolean hasPlatformAd = false;
        // The type's hash is the key into AdManager.adaptersByType for the self ad lookup.
        int typeId = type.hashCode();
        // 是否有平台广告
        hasPlatformAd = AdConfigService.getInstance().canShowAd(type, page);

        // 平台广告优先
        if (hasPlatformAd) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad:" + type);
            }
            AdAdapter adapter = selectPlatformAd(type, page);
            if (adapter != null) {
                return adapter;
            }
        }

        // 自有广告
        if (AdConfigService.getInstance().canShowSelfAd(type, page)) {
            // The self ad adapter is stored in the type's map under FINEADBOOST_HASH.
            SparseArray<AdAdapter> adapters = AdManager.getInstance().adaptersByType.get(typeId);
            if (adapters != null) {
                AdAdapter adAdapter = adapters.get(AdPlatformDetector.FINEADBOOST_HASH);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad:" + type);
                }
                // The self ad is checked against its own bound data, not against any config entry.
                if (adAdapter != null && isReady(adAdapter.getAdBase(), adAdapter, type)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad: is ready!!!!" + type);
                    }
                    return adAdapter;
                }
            }


            // 自有广告不可用，且之前未尝试平台广告时，再选择平台广告
            if (!hasPlatformAd) {
                // Reached only when platform ads were not tried above, so selectPlatformAd is
                // never run twice in one call.
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad is not filled, do paltform ads: " + type);
                }
                return selectPlatformAd(type, page);
            }
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_getAdAdapter_no able ad!!!!" + type);
        }
        return null;
    }

    /**
     * 平台名是否未被关闭
     */
    public boolean isNotDisabled(String type, String name) {
        return AdNameFilter.getInstance().isNameAllowed(type, name);
    }

    public boolean isNotExcluded(String type, String name, String adId) {
        return AdBlacklist.getInstance().isAllowedByList(type, name, adId);
    }

    /**
     * 经过广告控制和互斥检查后获取可用的广告
     */
    public AdAdapter getAdAdapterChecked(String type, String page) {
        // A true ad-control result blocks every ad for this type and page before any adapter is
        // looked at.
        if (ConditionUtils.adCtrl(type, page, null)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdCtrl:" + type);
            }
            return null;
        }

        // native skips the mutex check here and goes straight to selection.
        if ("native".equals(type)
                || AdMutex.getInstance().isPlacementAllowed(type, page)) {
            return getAdAdapter(type, page);
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdMutex:" + type);
        }
        return null;
    }

    /**
     * Only the adapter and its bound data are checked here; data may be null, and the rest is up
     * to AdTimeoutHelper.isAdEffective.
     */
    public boolean isReady(AdBase data, AdAdapter adAdapter, String type) {
        if (adAdapter == null || adAdapter.getAdBase() == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_isReady false! adAdapter is null or ad data is null");
            }
            return false;
        }

        return AdTimeoutHelper.getInstance().isAdEffective(data, adAdapter, type);
    }

    /**
     * Zeroes the load counter that FrequencyManager.checkFrequency compares with len.
     */
    public void resetFrequency(String type, String page) {
        FrequencyManager.getInstance().resetCount(type, page);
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

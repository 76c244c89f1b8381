/*
 * Chooses which configured ad instances of a type should be loaded next. getAbleAds reads the
 * type's AdsData list from AdConfigService and passes it to classifyAds, which uses each entry's
 * cached adapter from AdManager to sort it into loading, ready or failed lists. getAbleAds then
 * drops fbidding entries from the first two lists and counts how many slots remain under the
 * per-type max fill. It asks filterCacheable for entries that are not yet tracked and not blocked,
 * and trims that result to the free slots. The caller's failAds list is changed in place, so
 * failures carry over between calls until their 60 second retry window passes.
 */
package ads.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.AdsDataComparator;

import ads.adapter.AdAdapter;
import ads.adapter.AdHolder;
import ads.core.AdManager;
import ads.report.SparseArrayUtil;
import com.ralvodex.nads.model.AdDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告缓存管理类
 */
public class AdCacheManager {

    /**
     * Shared comparator; AdCtrlManager.selectPlatformAd sorts its copy of the configured list with
     * it. The candidate lists here keep configuration order.
     */
    public AdsDataComparator priorityComparator = new AdsDataComparator();

    public static AdCacheManager getInstance() {
        return AdCacheManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdCacheManager INSTANCE = new AdCacheManager();
    }

    private AdCacheManager() {
    }

    /**
     * Exact name match; fbidding entries are never load candidates and never fill a slot in
     * getAbleAds.
     */
    private boolean isFbidding(AdBase data) {
        return "fbidding".equals(data.name);
    }

    /**
     * 把广告分为：可用（数据存在缓存里面）、加载中（数据不在缓存中，但已调用load且在限定时间内）、加载失败超时（数据不在缓存中，但已调用load且超时）
     */
    public void classifyAds(String type, List<AdsData> allAdDatas,
                            List<AdBase> onLoadingAds,
                            List<AdBase> successAds,
                            List<AdBase> failAds) {
        // These early returns happen before any list is cleared, so on empty input the caller's
        // lists keep whatever they already held.
        if (allAdDatas == null || allAdDatas.isEmpty()) {
            return;
        }

        // The adapter map is only checked for emptiness here; each entry's adapter is looked up
        // separately through getCachedAdapter.
        SparseArray<AdAdapter> adapters = AdManager.getInstance().adaptersByType.get(type.hashCode());
        if (SparseArrayUtil.isEmpty(adapters)) {
            return;
        }

        // failAds is deliberately not cleared: it accumulates across calls and entries leave it
        // only through the retry-window pass at the end.
        onLoadingAds.clear();
        successAds.clear();

        int detailSize = allAdDatas.size();

        for (int i = 0; i < detailSize; i++) {

            AdsData data = allAdDatas.get(i);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(data);
            if (adapter == null) {
                continue;
            }
            // 这些平台不要求 adapter 中的数据与当前数据一致
            boolean isAdx = "unityads".equals(data.name)
                    || ("video".equals(data.type) && "ironsrc".equals(data.name))
                    || "vungle".equals(data.name);
            // An adapter bound to a different ad entry does not represent this entry, so the entry
            // is left out of all three lists, except for the networks listed above.
            if (!isAdx && !data.isSameOne(adapter.getAdBase())) {
                continue;
            }
            boolean isReady = false;
            // fbidding adapters are never treated as ready here, so they can reach onLoadingAds
            // but never successAds.
            if (!"fbidding".equals(adapter.getNetworkName())) {
                isReady = AdCtrlManager.getInstance().isReady(data, adapter, type);
            }

            // True once the shown count reaches the cap; with max 3 and had 3 the entry can no
            // longer be counted as ready.
            boolean isMaxShow = data.current_impressions.max_impressions <= data.current_impressions.had_impressions;

            boolean isAvaliablePlatformAd = (adapter.getAdBase() != null);

            // An fbidding adapter whose model has no response yet counts as loading. The cast
            // assumes every fbidding adapter is an AdHolder.
            if (("fbidding".equals(adapter.getNetworkName())) && !containsAd(onLoadingAds, data)) {
                AdDataModel model = ((AdHolder)adapter).getModel();
                if (model != null && model.response == null) {
                    onLoadingAds.add(data);
                    continue;
                }
            }


            // A load that was started but is not ready is either timed out after 30000 ms (never
            // for fbidding) and moved to failAds, or still counts as loading.
            if (adapter.loadStarted && !isReady) {
                if (!"fbidding".equals(adapter.getNetworkName()) && adapter.checkLoadTimeout(data.adId, 30000)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCacheManager_isLoadingTimeOut: "
                                + data.type + "_" + data.name + "_" + data.adId);
                    }
                    failAds.add(data);
                } else if (!containsAd(onLoadingAds, data)) {
                    onLoadingAds.add(data);
                }
            } else if (isAvaliablePlatformAd && isReady && !isMaxShow) {

                // The duplicate check uses containsAd, so a second config entry with the same
                // type, name and adId is not added twice.
                if (!containsAd(successAds, data)) {
                    successAds.add(data);
                }
            }

        }

        // 最后，检查失败的实例，超过重试间隔的从失败列表中移除，以便重新加载
        ArrayList<AdBase> tempFaileds = null ;
        // Second pass gives failed entries a retry window: once it has passed, the entry leaves
        // failAds and becomes eligible in filterCacheable again.
        for (int i = 0; i < failAds.size(); i++) {
            AdBase adBase = failAds.get(i);

            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);

            // An entry that failed at time t is released at t + 60001 ms or later. An entry whose
            // lastLoadFailedTime is still 0 is released on the same call, because now minus 0 is
            // far above 60000.
            if (System.currentTimeMillis() - adBase.lastLoadFailedTime > 60000L) {

                if (tempFaileds == null) {
                    tempFaileds = new ArrayList<>();
                }
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_isFailedTimeOut: "
                            + adBase.type + "_" + adBase.name + "_" + adBase.adId + "_lastLoadFailedTime: " + adBase.lastLoadFailedTime);
                }
                // The failure time is reset so that the next failure must set it again before the
                // window applies.
                adBase.lastLoadFailedTime = 0;
                tempFaileds.add(adBase);
            }
        }
        if (tempFaileds != null) {
            // Removal is collected first and done afterwards, because removing inside the indexed
            // loop would skip the element after each removal.
            failAds.removeAll(tempFaileds);
        }
    }

    /**
     * Returns the configured per-type fill limit, or 1 when the type is empty or has no entry.
     * indexOfKey is checked first so that a missing key is not confused with a stored value.
     */
    private int getMaxFillNum(String type) {
        if (TextUtils.isEmpty(type)) {
            return 1;
        }
        int key = type.hashCode();
        int maxFill = AdConfigService.getInstance().maxFilledByType.indexOfKey(key);
        int maxNum = 1;
        if (maxFill > -1) {
            maxNum = AdConfigService.getInstance().maxFilledByType.get(key);
        }
        return maxNum;
    }

    /**
     * 根据 type 查找可用的广告列表
     */
    public List<AdsData> getAbleAds(String type, List<AdBase> failAds) {
        // This method returns null rather than an empty list whenever nothing should be loaded, so
        // callers must check for null.
        if (TextUtils.isEmpty(type)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_allAdDatas adType is empty!!!");
            }
            return null;
        }
        int key = type.hashCode();
        if (AdConfigService.getInstance().adsByType == null ||
                !SparseArrayUtil.containsKey(AdConfigService.getInstance().adsByType, key)) {

            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_allAdDatas is null or has not " + type);
            }
            return null;
        }

        ArrayList<AdsData> allAdDatas = AdConfigService.getInstance().adsByType.get(key);

        if (allAdDatas == null || allAdDatas.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_" + type + " ads are null!");
            }
            return null;
        }

        ArrayList<AdBase> onLoadingAds = new ArrayList<>(4);// 已调用 load 且 在限定时间（超时时间）内的广告实例
        ArrayList<AdBase> successAds = new ArrayList<>(4);// 缓存中，已加载成功的广告实例

        // With a null failAds a fresh list is used, so failures from this call are not remembered
        // for the next one.
        if (failAds == null) {
            failAds = new ArrayList<>(4);
        }
        classifyAds(type, allAdDatas, onLoadingAds, successAds, failAds);

        // fbidding entries are removed from both lists so they do not use up fill slots in the
        // count below.
        ArrayList<AdBase> fbiddings = null;
        for (AdBase adBase : onLoadingAds) {
            if (isFbidding(adBase)) {
                if (fbiddings == null) {
                    fbiddings = new ArrayList<>(1);
                }
                fbiddings.add(adBase);
            }
        }
        if (fbiddings != null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from onLoadingAds");
            } 
            onLoadingAds.removeAll(fbiddings);
        }

        fbiddings = null;
        for (AdBase adBase : successAds) {
            if (isFbidding(adBase)) {
                if (fbiddings == null) {
                    fbiddings = new ArrayList<>(1);
                }
                fbiddings.add(adBase);
            }
        }
        if (fbiddings != null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from successAds");
            } 
            successAds.removeAll(fbiddings);
        }

        // 需要缓存的数量
        int needCacheNum;
        int maxFill = getMaxFillNum(type);
        int allSize = allAdDatas.size();
        int cacheSize = onLoadingAds.size() + successAds.size();
        int successSize = successAds.size();
        int failSize = failAds.size();

        // Free slots are the fill limit minus entries already loading or ready. With maxFill 3,
        // one loading and one ready, needCacheNum is 1; with maxFill 1 and one ready, it is 0.
        needCacheNum = maxFill - cacheSize;
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCacheManager_ableAds_Max_Filled："
                    + maxFill + "_needCacheNum: " + needCacheNum
                    + "_type: " + type + "_allSize: " + allSize
                    + "_cacheSize: " + cacheSize
                    + "_successSize: " + successSize
                    + "_failSize: " + failSize);
        }
        // A negative value (more tracked than allowed) is treated the same as no free slot.
        if (needCacheNum <= 0) {
            needCacheNum = 0;
        }

        // 验证缓存条件
        List<AdsData> canCacheAds = filterCacheable(type, allAdDatas, onLoadingAds, successAds, failAds);
        int canCacheSize = canCacheAds.size();

        // With no candidates there is nothing to load, whatever the slot count.
        if (canCacheSize < 1) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_adType: "
                        + type + "_canCacheSize: " + canCacheSize);
            }
            return null;
        }

        // Keeps only the first candidate of each network name. For [admob#1, fb, admob#2], admob#2
        // is collected and removed, so at most one instance per network is returned.
        if (canCacheSize > 1) {
            ArrayList<AdBase> sameNets = new ArrayList<>(3);
            for (int i = 0; i < canCacheSize; i++) {
                AdsData canCacheAd = canCacheAds.get(i);


                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_getAbleAds_canCacheAds_sort -> "
                            + canCacheAd.name + "_" + canCacheAd.type + "_" + canCacheAd.adId + "_current_priority: " +canCacheAd.current_priority + "; hashcode: " + canCacheAd.hashCode());
                }

                for (int j = i + 1; j < canCacheSize; j++) {
                    AdBase data = canCacheAds.get(j);
                    if (canCacheAd.name.equals(data.name)) {
                        sameNets.add(data);
                    }
                }
            }
            canCacheAds.removeAll(sameNets);
        }

        // 如果 needCacheNum == 0 ， 检查 successAds 最大分数者对应的集合中是否有比它分数更高的集合
        if (needCacheNum == 0) {
            // Combined score is current_priority * 10000 + score. Priority 2 with score 35 gives
            // 20035, which beats any priority 1 entry with score below 10000. The starting value
            // is 0, so with no ready ads any positive candidate qualifies.
            double successScore = 0;
            for (AdBase data : successAds) {
                AdsData detail = (AdsData) data;
                double score = detail.current_priority * 10000 + detail.score;
                if (score > successScore) {
                    successScore = score;
                }
            }
            // Candidates with a score equal to or lower than the best ready ad are removed, so
            // only strictly better ones remain.
            ArrayList<AdsData> notLargerThanSuccess = new ArrayList<>(3);
            for (AdsData data : canCacheAds) {
                double score = data.current_priority * 10000 + data.score;
                if (successScore >= score) {
                    notLargerThanSuccess.add(data);
                }
            }
            canCacheAds.removeAll(notLargerThanSuccess);

            int max = canCacheAds.size();

            if (max > 0) {
                // Only the first better candidate is returned, as a single extra load. The result
                // is a subList view backed by canCacheAds.
                List<AdsData> ads = canCacheAds.subList(0, 1);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_getAbleAds_hasLarger score than the succsee maxscore: "
                            + successScore + "_" + ads.get(0).name+"_" + ads.get(0).adId+"_" + ads.get(0).type);
                }
                return ads;
            }

            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_has not larger score than the succsee maxscore: " + successScore);
            }

            return null;
        } else if (needCacheNum > 0 && canCacheAds.size() > needCacheNum) {// 需要缓存的数量 > 0 ，根据可缓存的集合和需要缓存的数量，截取需要缓存的集合返回
            // Trims to the number of free slots. This is also a view over canCacheAds, in the
            // order left after the same-network removal.
            return canCacheAds.subList(0, needCacheNum);
        } else if (needCacheNum > 0 && canCacheAds.size() <= needCacheNum) {// 需要缓存的数量 > 0 ，可缓存的集合不超过需要缓存的数量，直接返回
            return canCacheAds;
        }

        return null;
    }

    /**
     * Builds load candidates from all configured entries of the type. An entry must not be
     * fbidding, must pass the name filter and the blacklist, must meet the channel condition and
     * have impressions left, and must not already be in any of the three lists.
     */
    private ArrayList<AdsData> filterCacheable(String type, ArrayList<AdsData> adsDetails,
                                               ArrayList<AdBase> onLoadingAds,
                                               ArrayList<AdBase> successAds,
                                               List<AdBase> failAds) {
        ArrayList<AdsData> canCacheAds = new ArrayList<>(2);

        for (int i = 0, size = adsDetails.size(); i < size; i++) {
            AdsData data = adsDetails.get(i);
            boolean isOK = true;

            // 拦截
            if (isFbidding(data)) {
                // fbidding is skipped before the other checks, so it is never returned for loading
                // here.
                continue;
            }
            boolean isAllowed = AdCtrlManager.getInstance().
                    isNotDisabled(data.type, data.name);
            boolean isNotExcluded = AdCtrlManager.getInstance().
                    isNotExcluded(data.type, data.name, data.adId);

            // True while impressions remain (max > had), the opposite of isMaxShow in classifyAds.
            boolean hasImpressionsLeft = data.current_impressions.max_impressions
                    > data.current_impressions.had_impressions;

            if (isAllowed && isNotExcluded
                    && ConditionUtils.appByAdType(data.condition, type) //渠道类型满足
                    && hasImpressionsLeft
                    && !containsAd(onLoadingAds, data)
                    && !containsAd(successAds, data)
                    && !containsAd(failAds, data)) {

                // An entry is also rejected when any loading entry shares its network name, so one
                // network never has two instances loading at once from this path.
                for ( int k=0, len = onLoadingAds.size(); k < len; k++) {
                    AdBase detaillocal = onLoadingAds.get(k);
                    if (data.name.equals(detaillocal.name)) {
                        isOK = false;
                        break;
                    }
                }

                // 复合条件才能进入需要缓存的队列
                if (isOK) {
                    canCacheAds.add(data);
                }
            }

        }

        // Order follows the configured list; getAbleAds depends on this order when it removes
        // same-network entries and takes the first items.
        return canCacheAds;
    }

    /**
     * list 中是否已经包含 detail
     */
    public boolean containsAd(List<AdBase> orgList, AdBase detail) {
        // A null list or null ad counts as not contained.
        if (orgList == null || detail == null) {
            return false;
        }

        // A match is the same object, or equal type, name and adId. detail's three fields are
        // dereferenced, so they must be non-null whenever a non-null, different element is
        // compared.
        for (int i = 0, size = orgList.size(); i < size; i++) {
            AdBase org = orgList.get(i);
            // 两个引用相同 或 两个type、name、adid 都相同
            if (org == detail || (org != null && (detail.type).equals(org.type) && (detail.name).equals(org.name) && (detail.adId).equals(org.adId))) {
                return true;
            }
        }
        return false;
    }
}

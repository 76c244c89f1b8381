/*
 * Loads the ad-source configuration and turns it into shared, mutable state that other classes
 * read. The configuration comes either from the cached JSON under "LAST_AD_CONFIG_DATA"
 * (loadLastConfig) or from a remote GET (requestRemoteConfig and requestRemoteSplashConfig). The
 * resulting state is per-type source lists sorted by rank, a hash-keyed lookup map, close,
 * frequency and weight condition lists, and platform app ids. parseAdopt must run before
 * parseAdCtrl, because applyAdjustChannel, called from parseAdCtrl, raises priorities inside the
 * adsByType lists and re-sorts them. The remote callbacks only cache a valid, changed payload and
 * then hand off to AdManager; the payload is parsed when loadLastConfig next runs. canShowAd and
 * canShowSelfAd decide from a random draw against the best-matching weight condition.
 */
package ads.cache;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fineboost.analytics.platform.AdjustPla;
import com.fineboost.analytics.platform.PlatformManager;
import com.fineboost.core.plugin.AppManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Condition;
import com.fineboost.core.plugin.Constant;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.fineboost.utils.LocalUtils;
import com.fineboost.utils.http.Callback;
import com.fineboost.utils.http.HttpUtils;
import com.fineboost.utils.http.Request;
import com.fineboost.utils.http.Response;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.ads.model.DelayCondition;
import com.ralvodex.nads.model.AdCondition;
import com.ralvodex.nads.model.AdMaxImpressions;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.FrequencyCondition;
import com.ralvodex.nads.model.Priority;

import ads.core.AdManager;
import ads.core.AdPlatformDetector;
import a.b.a.d.chartboost.ChartboostHelper;
import ads.report.AdImpressionsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告源配置数据 加载广告配置数据。
 * <p>
 * 1.检测本地是否有已经缓存的配置信息，有则解析广告配置。
 * 2.向策略控制中心拉取最新的广告配置信息并缓存。
 */
public class AdConfigService {
    /**
     * 权重条件。
     */
    public ArrayList<AdCondition> weightConditions = new ArrayList<>(4);
    public HashMap<String, Long> adLastTimeMap = new HashMap<>(4);
    /**
     * 定义广告类型对应的广告源列表数据。
     */
    public SparseArray<ArrayList<AdsData>> adsByType = new SparseArray<>(5);
    /**
     * Keyed like adsByType by the ad type string's hashCode. parseAdopt stores the "max_filled"
     * value here, raised to at least 1; a missing value also gives 1.
     */
    public SparseIntArray maxFilledByType = new SparseIntArray(4);
    /**
     * 频率条件控制。
     */
    public ArrayList<FrequencyCondition> frequencyConditions = new ArrayList<>(3);
    /**
     * 控制互斥条件
     */
    public ArrayList<AdCondition> closeMutexConditions = new ArrayList<>(1);
    /**
     * 广告初始化的条件
     */
    public ArrayList<AdCondition> closeInitConditions = new ArrayList<>(1);
    /**
     * 广告加载的条件
     */
    public ArrayList<AdCondition> closeLoadConditions = new ArrayList<>(1);
    /**
     * 广告展示的条件
     */
    public ArrayList<AdCondition> closeShowConditions = new ArrayList<>(1);
    /**
     * 延迟点控制数据。
     */
    @SuppressWarnings("unused")
    private ArrayList<Condition> delayConditions = new ArrayList<>(1);
    /**
     * 自然流量条件控制（user_from）。
     */
    public ArrayList<AdCondition> userFromConditions = new ArrayList<>(1);
    /**
     * 礼品奖励控制条件。
     */
    @SuppressWarnings("unused")
    private ArrayList<Condition> giftConditions = new ArrayList<>(1);
    /**
     * 初始化时关闭的广告源
     */
    public ArrayList<String> closeInitNets = new ArrayList<>(1);
    /**
     * 加载时关闭的广告源。
     */
    public ArrayList<String> closeLoadNets = new ArrayList<>(1);
    public SparseIntArray showLimitByType = new SparseIntArray(1);
    public SparseIntArray loadLimitByType = new SparseIntArray(3);
    /**
     * 是否已经完成线上配置文件的请求。
     */
    public boolean configFetched = false;

    /**
     * Hours between remote refreshes. checkUpdate compares this value times 3600 against the
     * seconds elapsed since lastUpdateTime, so the default 6 allows a refresh once more than 21600
     * s have passed.
     */
    public static int updateFreqHours = 6;
    /**
     * 保存所有广告。
     */
    private CopyOnWriteArrayList<AdsData> allAds = new CopyOnWriteArrayList<>();
    /**
     * 标记当前是否正在进行广告配置信息的请求。
     */
    private boolean isRequesting = false;
    /**
     * 设置inmobi的应用id
     */
    public String inmobiAppId = "";
    /**
     * 设置等待时间(S)
     */
    public static int fbiddingRequestMinSec;
    /**
     * Upper bound in seconds, set together with fbiddingRequestMinSec by parseFbiddingRequestTime.
     * It is capped there at 86400, which is also its starting value.
     */
    public static int fbiddingRequestMaxSec = 86400;
    /**
     * 设置显示形式
     */
    public static int bannerStyle = 0;
    /**
     * loadLocalConfigs sets this to 1 when the online parameter "fbdding_priority_ctrl" is "1". No
     * code in this class sets it back to 0.
     */
    public static int priorityCtrl = 0;
    /**
     * 设置vungle的应用id
     */
    public String vungleAppId = "";
    /**
     * 设置ironsrc的应用id
     */
    public String ironsrcAppId = "";
    /**
     * 设置unityAds的应用id
     */
    public String unityAdsAppId = "";
    /**
     * 设置toutiao的应用id
     */
    public String toutiaoAppId = "";
    /**
     * 以广告源名称、广告位id（及类型）的哈希值为key的广告源对象。
     */
    public SparseArray<AdsData> adsByKey = new SparseArray<>(8);
    /**
     * 上次的更新时间。
     */
    public static long lastUpdateTime = 0;
    public static int hourSeconds = 3600;

    /**
     * Private so that the only instance is the one InstanceHolder creates, reached through
     * getInstance().
     */
    private AdConfigService() {
    }

    /**
     * 索引广告数据（保存在Map里，减少遍历的开销）。
     *
     * @param adsData 广告源数据对象。
     */
    private void indexAdData(AdsData adsData) {
        if (adsData == null) {
            return;
        }
        // For vungle, adId is split at the first underscore: "abc_p1_x" gives app id "abc" and
        // placement "p1_x". An id that starts with "_" or has no underscore is skipped entirely.
        // The key joins name, placement and type, so one placement used under two types gets two
        // entries.
        if ("vungle".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                int index = adsData.adId.indexOf("_");
                if (index > 0) {
                    vungleAppId = adsData.adId.substring(0, index);
                    String placementId = adsData.adId.substring(index + 1);
                    if (!TextUtils.isEmpty(placementId)) {
                        adsByKey.put(("vungle" + placementId + adsData.type).hashCode(), adsData);
                    }
                }
            }
        }
        // ironsrc uses split("_") instead, so "abc_p1_x" gives app id "abc" and placement "p1",
        // and anything after the second part is dropped. An id with no underscore still sets the
        // app id but adds no key.
        if ("ironsrc".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                String[] arr = adsData.adId.split("_");
                if (arr.length >= 1) {
                    ironsrcAppId = arr[0];
                    if (arr.length >= 2) {
                        String placementId = arr[1];
                        adsByKey.put(("ironsrc" + placementId + adsData.type).hashCode(), adsData);
                    }
                }
            }
        }
        // inmobi only records the text before the first underscore as the app id. It adds no
        // adsByKey entry.
        if ("inmobi".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                String[] arr = adsData.adId.split("_");
                if (arr.length >= 1) {
                    inmobiAppId = arr[0];
                }
            }
        }
        // chartboost keys on the id returned by ChartboostHelper.stripAdPrefix, plus the type. No
        // app id is stored for it here.
        if ("chartboost".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                String placementId = ChartboostHelper.stripAdPrefix(adsData.adId);
                adsByKey.put(("chartboost" + placementId + adsData.type).hashCode(), adsData);
            }
        }
        // Unlike the vungle, ironsrc and chartboost keys, the unityads key leaves out the type.
        // Two types sharing one placement therefore map to one key, and the source indexed later
        // replaces the earlier one.
        if ("unityads".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                String[] arr = adsData.adId.split("_");
                if (arr.length >= 1) {
                    unityAdsAppId = arr[0];
                    if (arr.length >= 2) {
                        String placementId = arr[1];
                        adsByKey.put(("unityads" + placementId).hashCode(), adsData);
                    }
                }
            }
        }
        // toutiao needs at least two underscore parts before the app id is taken, so "abc" alone
        // leaves toutiaoAppId unchanged. No lookup key is added.
        if ("toutiao".equals(adsData.name)) {
            if (!TextUtils.isEmpty(adsData.adId)) {
                String[] arr = adsData.adId.split("_");
                if (arr.length >= 2) {
                    toutiaoAppId = arr[0];
                }
            }
        }
    }

    /**
     * 对list进行根据权重排序
     */
    private void sortByPriority(ArrayList<AdsData> list) {
        // 数组根据当前的优先级排序 权重值降序。
        Collections.sort(list, new Comparator<AdsData>() {
            @Override
            public int compare(AdsData o1, AdsData o2) {
                // The rank puts priority above score: priority 2 with score 0 (20000) beats
                // priority 1 with score 9999 (19999). Because parseAdopt caps score at 10000,
                // priority 1 with score 10000 also ranks 20000 and ties with priority 2 and score
                // 0.
                double rank1 = o1.current_priority * 10000 + o1.score;
                double rank2 = o2.current_priority * 10000 + o2.score;
                // Returning 1 when the first rank is lower moves higher ranks to the front, so
                // index 0 holds the highest rank.
                if (rank1 < rank2) {
                    return 1;
                } else if (rank1 == rank2) {
                    // On equal rank a coin flip picks the order, so tied sources can swap places
                    // from one sort to the next.
                    Random random = new Random();
                    if (random.nextInt(2) == 1) {
                        return 1;
                    }
                }
                return -1;
            }
        });
    }

    /**
     * 解析策略控制中心返回的控制条件信息。
     */
    private void parseAdCtrl(JSONObject adctrl) {
        // user_from must be parsed before applyAdjustChannel, which reads userFromConditions. That
        // call is wrapped in its own try so that an error there still lets the remaining lists
        // load.
        userFromConditions.clear();
        userFromConditions.addAll(parseConditions(adctrl.optJSONArray("user_from")));
        try {
            applyAdjustChannel();
        } catch (Exception e) {
            DLog.e(e);
        }
        // Each list is cleared and refilled in place rather than replaced, so any reference to
        // these list objects held elsewhere sees the new contents.
        frequencyConditions.clear();
        frequencyConditions.addAll(parseFrequencyConditions(adctrl.optJSONArray("frequency")));
        closeMutexConditions.clear();
        closeMutexConditions.addAll(parseConditions(adctrl.optJSONArray("close_mutex")));
        closeInitConditions.clear();
        closeInitConditions.addAll(parseConditions(adctrl.optJSONArray("close_init")));
        closeLoadConditions.clear();
        closeLoadConditions.addAll(parseConditions(adctrl.optJSONArray("close_load")));
        closeShowConditions.clear();
        closeShowConditions.addAll(parseConditions(adctrl.optJSONArray("close_show")));
        // closeInitNets is worked out once here with no ad type or page. Only close_init
        // conditions that ConditionUtils.app accepts for a null type and page contribute names.
        closeInitNets.clear();
        closeInitNets.addAll(filterCloseNames(closeInitConditions, null, null));
        giftConditions.clear();
        giftConditions.addAll(parseConditions(adctrl.optJSONArray("gift_ctrl")));
        delayConditions.clear();
        delayConditions.addAll(parseDelayConditions(adctrl.optJSONObject("delay_ctrl")));
        // Unlike the lists above, weightConditions is replaced. It becomes null when ad_weight is
        // absent or empty, and selectWeighted and getWeightValues treat null as "no weight
        // config".
        weightConditions = parseAdWeights(adctrl.optJSONArray("ad_weight"));
    }

    /**
     * 解析策略控制中心返回的广告源信息。
     *
     * @throws JSONException
     */
    private void parseAdopt(JSONObject adopt) throws JSONException {
        // adopt maps each ad type name to an object holding "max_filled" and an "adnet" array of
        // sources. In loadLastConfig, any exception from here is caught by its handler, which then
        // returns false.
        Iterator<String> iterator = adopt.keys();
        if (iterator == null) {
            return;
        }
        // allAds, adsByKey and adsByType are cleared, so a type absent from the new config or with
        // no sources has none. maxFilledByType is overwritten per type present.
        allAds.clear();
        adsByKey.clear();
        adsByType.clear();
        while (iterator.hasNext()) {
            String type = iterator.next();
            // Types are keyed by the hashCode of the type string, the same key resolveAd uses to
            // find a list.
            int typeCode = type.hashCode();
            JSONObject typeAds = adopt.optJSONObject(type);
            // 获取广告组合的最大填充数量。
            int max = typeAds.optInt("max_filled", 1);
            // A count of 0 or below is stored as 1; for example, max_filled 0 stores 1.
            if (max < 1) {
                max = 1;
            }
            maxFilledByType.put(typeCode, max);
            JSONArray adnets = typeAds.optJSONArray("adnet");
            if (adnets == null || adnets.length() == 0) {
                continue;
            }
            int size = adnets.length();
            ArrayList<AdsData> list = new ArrayList<>(size);
            for (int j = 0; j < size; ++j) {
                JSONObject adConfig = adnets.getJSONObject(j);
                String name = adConfig.optString("name");
                // 这里针对没有依赖SDK的广告源直接抛弃
                if (!AdPlatformDetector.isPlatformAvailable(name)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdConfigService_Has not SDK: " + name);
                    }
                    continue;
                }
                double score = adConfig.optDouble("score", 0);
                // 如果权重值小于0直接废弃。
                if (score < 0) {
                    continue;
                }
                // The same AdsData object goes into this type's list and also into allAds, unless
                // allAds already holds one that AdsData.equals considers equal.
                AdsData data = new AdsData(name, type);
                list.add(data);
                if (!allAds.contains(data)) {
                    allAds.add(data);
                }
                data.score = score;
                // Scores above 10000 are clamped so that score never exceeds one priority step in
                // sortByPriority's rank (priority × 10000 + score).
                if (score > 10000) {
                    data.score = 10000;
                }
                data.adId = adConfig.optString("placement_id");
                data.condition = adConfig.optString("condition");
                // 初始化默认的最大展现次数。
                AdMaxImpressions defaultMax = new AdMaxImpressions();
                // The default entry (1000 impressions, priority 0) is added first, so
                // maxImpressionsList is never empty and always has a fallback.
                defaultMax.max_impressions = 1000;
                // 默认的条件是空字符 意味着这条信息一定有。
                defaultMax.expression = "";
                defaultMax.priority = 0;
                data.maxImpressionsList.add(defaultMax);
                JSONArray maxImpressions = adConfig.optJSONArray("max_impressions");
                if (maxImpressions != null && maxImpressions.length() != 0) {
                    int length = maxImpressions.length();
                    for (int k = 0; k < length; ++k) {
                        JSONObject maxConfig = maxImpressions.getJSONObject(k);
                        AdMaxImpressions maxData = new AdMaxImpressions();
                        // A missing "value" gives 1000. Configured entries read only value and
                        // condition, so their priority is whatever AdMaxImpressions starts with.
                        int num = maxConfig.optInt("value", 1000);
                        // 最大展现次数不低于3次。
                        if (num < 3) {
                            num = 3;
                        }
                        maxData.max_impressions = num;
                        maxData.expression = maxConfig.optString("condition", "");
                        data.maxImpressionsList.add(maxData);
                    }
                }
                // ConditionUtils.ad picks one entry index for this type; a result of -1 falls back
                // to the default entry.
                int max_index = ConditionUtils.ad((List) data.maxImpressionsList, type, null, null);
                if (max_index != -1) {
                    data.current_impressions = data.maxImpressionsList.get(max_index);
                } else {
                    data.current_impressions = defaultMax;
                }
                // Stored impression counts are loaded onto the source after its
                // current_impressions entry has been chosen.
                AdImpressionsUtil.loadImpressions(data);
                // 解析广告源优先级，可按条件配置。
                JSONArray priorities = adConfig.optJSONArray("priority");
                if (priorities == null || priorities.length() == 0) {
                    // Without a priority array, the source gets one unconditional priority of 1.
                    Priority defaultPriority = new Priority();
                    defaultPriority.value = 1;
                    defaultPriority.condition = "";
                    data.priorityList.add(defaultPriority);
                } else {
                    int length = priorities.length();
                    for (int k = 0; k < length; ++k) {
                        JSONObject priorityConfig = priorities.getJSONObject(k);
                        Priority p = new Priority();
                        // Configured priorities are clamped to the range 1 to 1000: 0 becomes 1,
                        // and 5000 becomes 1000. A missing value gives 1.
                        p.value = priorityConfig.optInt("value", 1);
                        if (p.value < 1) {
                            p.value = 1;
                        }
                        if (p.value > 1000) {
                            p.value = 1000;
                        }
                        p.condition = priorityConfig.optString("condition");
                        data.priorityList.add(p);
                    }
                }
                // PriorityCalculator reduces priorityList to one current priority for this type.
                // indexAdData then records app ids and lookup keys from the finished source.
                data.current_priority = PriorityCalculator.getInstance().calculatePriority(type, data.priorityList);
                indexAdData(data);
            }
            // Each type list is sorted before it is stored, so index 0 holds the highest rank.
            // applyAdjustChannel reads max_priority from that entry.
            sortByPriority(list);
            adsByType.put(typeCode, list);
        }
    }


    /**
     * 调整渠道。
     */
    private void applyAdjustChannel() {
        boolean isDebug = DLog.isDebug();

        String adNets = null;
        // 检查用户是否需要根据adjust渠道调整广告商优先级
        boolean isAdjustNeedChangePriority = false;
        // This step runs only when the adjust platform SDK is present and Constant.channelMap has
        // entries. Otherwise the priorities stay as parseAdopt set them.
        if (PlatformManager.isPlatformSdkIn("adjust") && (Constant.channelMap != null)
                && (Constant.channelMap.size() != 0)) {
            isAdjustNeedChangePriority = true;
        }
        if (!isAdjustNeedChangePriority) {
            if (isDebug) {
                DLog.d("[Adjust channel] no adjust sdk or channelMap is null!");
            }
            return;
        }
        // 获取自然流量渠道名
        String channel = AdjustPla.getChannel();
        if (isDebug) {
            DLog.d("Adjust channel Ad: " + channel);
        }
        if (!TextUtils.isEmpty(channel)) {
            Iterator<Map.Entry<String, String>> channelMapIt = Constant.channelMap
                    .entrySet().iterator();
            while (channelMapIt.hasNext()) {
                Map.Entry<String, String> entry = channelMapIt.next();
                // Matching is by substring: a map key must contain the lower-cased channel, so
                // channel "Organic" matches a key "organic_google". The first match in the map's
                // iteration order wins, and its value is also stored in Constant.from.
                if (entry.getKey().contains(channel.toLowerCase())) {
                    adNets = entry.getValue();
                    Constant.from = adNets;
                    if (adNets.equals("admob")) {
                        // 当渠道为「admob」时添加对「adnative」的支持
                        adNets += ",adnative";
                    }
                    break;
                }
            }
        }
        if (isDebug) {
            DLog.d("[Adjust channel] adNets: " + adNets);
        }
        // In loadLastConfig, parseAdopt runs before parseAdCtrl, so adsByType is already filled by
        // the time this check is reached.
        if (TextUtils.isEmpty(adNets) || adsByType == null || adsByType.size() <= 0) {
            // 无法判断adjust渠道时则不处理
            return;
        }
        // 获取自然流量渠别名和对应优先级权重
        ArrayList<AdCondition> right_conditions = new ArrayList<AdCondition>();
        String[] arrValue;
        // condition.value has the form "<network>:<count>". A condition is kept when adNets
        // contains its network part as a substring.
        for (AdCondition condition : userFromConditions) {
            arrValue = condition.value.split(":");
            if (arrValue == null || arrValue.length <= 0) {
                continue;
            }
            if (adNets.contains(arrValue[0])) {
                right_conditions.add(condition);
                if (isDebug) {
                    DLog.d("[Adjust channel] right condition: "
                            + condition.expression + " ; value: "
                            + condition.value);
                }
            }
        }
        // 根据条件更新权重
        int adsize = adsByType.size();
        AdCondition rightCondition;
        int updateNum = 0;
        int currentNum = 0;
        int max_priority = 0;
        String adType;
        // For each type, the first entry's current_priority is taken as max_priority, because the
        // list was sorted by rank in parseAdopt.
        for (int i = 0; i < adsize; i++) {
            ArrayList<AdsData> tempAdsData = adsByType.valueAt(i);
            if (tempAdsData == null) {
                continue;
            }
            int tempSize = tempAdsData.size();
            if (tempSize > 0) {
                max_priority = tempAdsData.get(0).current_priority;
                adType = tempAdsData.get(0).type;
                // 匹配优先级权重
                rightCondition = null;
                // The first kept condition whose expression ConditionUtils.appByAdType accepts for
                // this type decides the boost count; later matches are ignored.
                if (right_conditions.size() > 0) {
                    for (AdCondition condition : right_conditions) {
                        if (ConditionUtils.appByAdType(condition.expression,
                                adType)) {
                            rightCondition = condition;
                            break;
                        }
                    }
                }
                updateNum = 0;
                if (rightCondition != null) {
                    // 未配置数量时默认为100
                    updateNum = 100;
                    // For example, a value of "admob:2" boosts at most 2 sources. "admob" alone,
                    // or a count that fails to parse, leaves the default of 100.
                    arrValue = rightCondition.value.split(":");
                    try {
                        if (arrValue != null && arrValue.length > 1) {
                            updateNum = Integer.parseInt(arrValue[1]);
                        }
                    } catch (NumberFormatException e) {
                        DLog.e(e);
                    }
                }
                if (isDebug) {
                    DLog.d("[Adjust channel] updateNum = " + updateNum + "; max_priority = " + max_priority + "; adType: " + adType);
                }
                // A count of 0 or below leaves this type's priorities unchanged.
                if (updateNum <= 0) {
                    continue;
                }
                // 执行优先级权重更新
                currentNum = 0;
                // Sources whose name adNets contains, taken in list order, get max_priority added
                // until the count is used up. For example, with max_priority 5, a source at 3
                // becomes 8 and one at 5 becomes 10.
                for (int j = 0; j < tempSize; j++) {
                    AdsData adsData = tempAdsData.get(j);
                    if (adNets.contains(adsData.name)) {
                        if (updateNum > currentNum) {
                            adsData.current_priority += max_priority;
                            currentNum++;
                            if (isDebug) {
                                DLog.d("[Adjust channel] update priority name: "
                                        + adsData.name + "; id = "
                                        + adsData.adId
                                        + "; current_priority= "
                                        + adsData.current_priority
                                        + "; currentNum = " + currentNum);
                            }
                        }
                    }
                }
            }
            // The list is re-sorted even when no priority changed, which can reorder sources with
            // tied ranks.
            sortByPriority(tempAdsData);
        }
    }

    /**
     * 解析控制的延迟信息。
     *
     * @param delayObject 延迟数据对象。
     */
    private ArrayList<DelayCondition> parseDelayConditions(JSONObject delayObject) {
        if (delayObject == null) {
            return new ArrayList<>();
        }
        int duration = 0;
        boolean before = true;
        // A startpos such as "before:10" gives before = true and duration 10. Text with two parts
        // but without "before" gives false. A count that fails to parse throws
        // NumberFormatException out to the caller.
        String startpos = delayObject.optString("startpos");
        if (!TextUtils.isEmpty(startpos)) {
            String[] arrPerValue = startpos.split(":");
            if (arrPerValue.length == 2) {
                before = startpos.contains("before");
                duration = Integer.parseInt(arrPerValue[1]);
            }
        }
        JSONArray values = delayObject.optJSONArray("values");
        if (values == null) {
            return new ArrayList<>();
        }
        int valuesSize = values.length();
        ArrayList<DelayCondition> results = new ArrayList<>(valuesSize);
        for (int i = 0; i < valuesSize; i++) {
            try {
                // A non-object element throws ClassCastException, which is caught here. Parsing
                // stops at that element, and the entries before it are kept.
                JSONObject value = (JSONObject) values.get(i);
                DelayCondition delayData = new DelayCondition();
                delayData.expression = value.optString("condition");
                delayData.priority = value.optInt("priority", 1);
                value.optString("posweight");
                value.optString("delaytime");
                value.optString("delaytype");
                results.add(delayData);
            } catch (Exception e) {
                DLog.e(e);
                break;
            }
        }
        return results;
    }

    /**
     * 查找配置中与传入广告对应的广告源对象，并同步其状态。
     *
     * @param adsData 广告基础数据类。
     */
    public AdBase resolveAd(AdBase adsData) {
        // With no parsed config, the passed ad is returned as is.
        if (adsByType == null || adsByType.size() == 0) {
            return adsData;
        }
        ArrayList<AdsData> list = null;
        try {
            list = adsByType.get(adsData.type.hashCode());
        } catch (Exception e) {
            DLog.e(e);
        }
        // An ad that is already in the type list (by equals) is returned unchanged.
        if (list == null || list.isEmpty() || list.contains(adsData)) {
            return adsData;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            AdsData ad = list.get(i);
            // A match needs equal adId, type and name but a different object. The passed object's
            // priority and load timestamps are copied onto the config's instance, which is
            // returned instead. The cast requires the passed AdBase to be an AdsData.
            if (adsData.adId.equals(ad.adId) && adsData.type.equals(ad.type) && adsData.name.equals(ad.name) && adsData != ad) {
                AdsData model = (AdsData) adsData;
                ad.current_priority = model.current_priority;
                ad.adLoadedTime = model.adLoadedTime;
                ad.lastLoadFailedTime = model.lastLoadFailedTime;
                ad.adStartLoadTime = model.adStartLoadTime;
                return ad;
            }
        }
        return adsData;
    }

    /**
     * 校验是否展示自建广告。
     *
     * @param adType 广告类型。
     * @param adName 广告源名称。
     * @return 结果
     */
    public boolean canShowSelfAd(String adType, String adName) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            return false;
        }
        // Any result other than -1 counts, so the random draw does not change this answer. It is
        // true when a weight condition matches, its string has two numbers, and the second number
        // is above 0.
        boolean result = selectWeighted(adType, adName, true) != -1;
        if (!result && DLog.isDebug()) {
            DLog.d("NGAds_AdConfig_AdWeight_canShowSelfAd_self ad is closed!");
        }
        return result;
    }

    public void checkUpdate() {
        // Times are in seconds. With updateFreqHours 6, a request starts once more than 21600 s
        // have passed since lastUpdateTime, so while lastUpdateTime is 0 the first call requests.
        long localtime = System.currentTimeMillis() / 1000;
        if (localtime - lastUpdateTime > updateFreqHours * 3600) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdConfigService_checkUpdateData ngads_update_freq: " + updateFreqHours);
            }
            requestRemoteConfig();
        }
    }

    /**
     * 渠道控制过滤。
     *
     * @param list    数据集合
     * @param adType  广告类型。
     * @param page    广告位。
     */
    public ArrayList<String> filterCloseNames(ArrayList<AdCondition> list, String adType, String page) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // The loop runs over a copy, so later changes to the passed list do not affect it.
        list = new ArrayList(list);
        int size = list.size();
        ArrayList<String> results = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            AdCondition closeCon = list.get(i);
            if (closeCon == null) {
                continue;
            }
            // Only conditions that ConditionUtils.app accepts for this type and page contribute
            // names.
            if (!ConditionUtils.app(closeCon.expression, adType, page, null)) {
                continue;
            }
            if (!TextUtils.isEmpty(closeCon.value)) {
                // value is a comma-separated list of names: "admob,unityads" adds two entries.
                // Names are neither trimmed nor de-duplicated across conditions.
                String[] closeNames = closeCon.value.split(",");
                if (DLog.isDebug() && closeCon.expression.startsWith("from_in")) {
                    for (String name : closeNames) {
                        DLog.d("from_in close load: " + name + " ");
                    }
                }
                Collections.addAll(results, closeNames);
            }
        }
        return results;
    }

    /**
     * 获取全部的AdsData列表
     */
    public CopyOnWriteArrayList<AdsData> getAllAds() {
        // Never returns null; it creates an empty list if needed.
        if (allAds == null) {
            allAds = new CopyOnWriteArrayList<>();
        }
        return allAds;
    }

    /**
     * Finds the same weight condition as selectWeighted and returns its two numbers, e.g. "30:70"
     * gives {30, 70}, and an empty weight means "100:1". Returns null when nothing matches or the
     * string does not have exactly two parts. A part that is not a number throws
     * NumberFormatException.
     */
    public int[] getWeightValues(String adType, String adName) {
        if (weightConditions == null || weightConditions.size() == 0) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdConfig_AdWeight_weightDatas is null! _adtype: " + adType);
            }
            return null;
        }
        int size = weightConditions.size();
        ArrayList<AdCondition> results = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            AdCondition weightCon = weightConditions.get(i);
            if (weightCon == null) {
                continue;
            }
            if (!ConditionUtils.app(weightCon.expression, adType, adName, null)) {
                continue;
            }
            // condition里的type 必须匹配adtype或default
            if (adType.equals(weightCon.value) || "default".equals(weightCon.value)) {
                results.add(weightCon);
            }
        }
        // 取priority最大的条件
        int index = -1, max_priority = -1, priority_size = results.size();
        for (int i = 0; i < priority_size; ++i) {
            if (results.get(i).priority > max_priority) {
                max_priority = results.get(i).priority;
                index = i;
            }
        }
        if (index != -1) {
            String weightStr = results.get(index).weight;
            if (TextUtils.isEmpty(weightStr)) {
                weightStr = "100:1";
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdConfig_AdWeight_weightStr: " + weightStr + "_adtype: " + adType);
            }
            String[] arrPerValue = weightStr.split(":");
            if (arrPerValue.length == 2) {
                return new int[]{Integer.parseInt(arrPerValue[0]), Integer.parseInt(arrPerValue[1])};
            }
        }
        return null;
    }

    /**
     * 根据广告权重配置随机决定结果，返回-1、0或1；未匹配到权重配置时返回-1。
     *
     * @param adType 广告类型。
     * @param adName 广告源名称。
     * @param isSelf true 自建广告，否则第三方广告。
     * @return 结果
     */
    private int selectWeighted(String adType, String adName, boolean isSelf) {
        if (weightConditions == null || weightConditions.size() == 0) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdConfig_AdWeight_isSelf: " + isSelf + "_weightDatas is null! _adtype: " + adType);
            }
            return -1;
        }
        int size = weightConditions.size();
        ArrayList<AdCondition> results = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            AdCondition weightCon = weightConditions.get(i);
            if (weightCon == null) {
                continue;
            }
            if (!ConditionUtils.app(weightCon.expression, adType, adName, null)) {
                continue;
            }
            // condition里的type 必须匹配adtype或default
            if (adType.equals(weightCon.value) || "default".equals(weightCon.value)) {
                results.add(weightCon);
            }
        }
        // 取priority最大的条件
        int index = -1, max_priority = -1, priority_size = results.size();
        for (int i = 0; i < priority_size; ++i) {
            if (results.get(i).priority > max_priority) {
                max_priority = results.get(i).priority;
                index = i;
            }
        }
        if (index != -1) {
            String weightStr = results.get(index).weight;
            if (TextUtils.isEmpty(weightStr)) {
                weightStr = "100:1";
            }
            DLog.d("NGAds_AdConfig_AdWeight_weightStr: " + weightStr + "_adtype: " + adType);
            Random random = new Random();
            String[] arrPerValue = weightStr.split(":");
            if (arrPerValue.length == 2) {
                int selfWeight = Integer.parseInt(arrPerValue[0]);
                int adWeight = Integer.parseInt(arrPerValue[1]);
                // Weights of 0 or below short-circuit before the draw. For isSelf, an ad weight of
                // 0 or below gives -1, and a self weight of 0 or below gives 1. For third-party
                // ads, a self weight of 0 or below gives -1, and an ad weight of 0 or below gives
                // 1. These returns keep the bound passed to nextInt positive, since nextInt throws
                // for a bound of 0 or less.
                if (isSelf && adWeight <= 0) {
                    return -1;
                }
                if (isSelf && selfWeight <= 0) {
                    return 1;
                }
                if (!isSelf && selfWeight <= 0) {
                    return -1;
                }
                if (!isSelf && adWeight <= 0) {
                    return 1;
                }
                // dValue is uniform in 1..self+ad. With "30:70", isSelf returns 0 for draws 1–30
                // and 1 for draws 31–100. The third-party branch reverses this: draws 1–30 return
                // 1, and draws 31–100 return 0.
                int dValue = random.nextInt(selfWeight + adWeight) + 1;
                if (isSelf) {
                    if (dValue > selfWeight) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                if (dValue > selfWeight) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * The instance is created once, when InstanceHolder is first initialized on the first call,
     * and the JVM's class-initialization locking governs that step.
     */
    public static AdConfigService getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdConfigService instance = new AdConfigService();
    }

    private void parseFbiddingRequestTime(String fbiddingRequestTime) {
        // The input is "min,max" in seconds. "60,600" gives 60 and 600, and "600,600" gives 599
        // and 600. "10,600" raises min to 86400, which is above max, so both become 86400 and min
        // then drops to 86399. "60,100000" caps max at 86400. A single value sets only the max, to
        // 86400. A parse error is logged and leaves both fields unchanged.
        String[] values = fbiddingRequestTime.split(",");
        if (values == null) {
            return;
        }
        try {
            if (values.length == 2) {
                int fbiddingRequestTimeMin;
                int fbiddingRequestTimeMax;
                fbiddingRequestTimeMin = Integer.parseInt(values[0]);
                fbiddingRequestTimeMax = Integer.parseInt(values[1]);
                if (fbiddingRequestTimeMin < 30 ) {
                    fbiddingRequestTimeMin = 86400;
                }
                if (fbiddingRequestTimeMax > 86400) {
                    fbiddingRequestTimeMax = 86400;
                }
                if (fbiddingRequestTimeMax < fbiddingRequestTimeMin) {
                    fbiddingRequestTimeMin = fbiddingRequestTimeMax = 86400;
                }
                if (fbiddingRequestTimeMax == fbiddingRequestTimeMin) {
                    fbiddingRequestTimeMin --;
                }
                fbiddingRequestMinSec = fbiddingRequestTimeMin;
                fbiddingRequestMaxSec = fbiddingRequestTimeMax;
            }
            if (values.length == 1) {
                fbiddingRequestMaxSec = 86400;
            }
        } catch (Exception e) {
            DLog.e("fbidding_request_time parse error ", e);
        }
    }

    /**
     * 广告权重条件
     */
    private ArrayList<AdCondition> parseAdWeights(JSONArray adWeights) {
        // Returns null, not an empty list, when the array is missing or empty.
        if (adWeights == null || adWeights.length() == 0) {
            return null;
        }
        try {
            int length = adWeights.length();
            ArrayList<AdCondition> results = new ArrayList<>(length);
            for (int i = 0; i < length; ++i) {
                JSONObject weights = (JSONObject) adWeights.get(i);
                String adtypes = weights.optString("adtype");
                if (TextUtils.isEmpty(adtypes)) {
                    continue;
                }
                // One condition is created per listed type. For example, adtype "banner,video"
                // with weight "30:70" yields two entries sharing weight, condition and priority.
                // Priority defaults to 0 when absent.
                String[] arrAdType = adtypes.split(",");
                String weight = weights.optString("weight");
                String condition = weights.optString("condition");
                int priority = weights.optInt("priority");
                for (String type : arrAdType) {
                    AdCondition weightdata = new AdCondition();
                    weightdata.value = type;// 广告位
                    weightdata.weight = weight;
                    weightdata.expression = condition;
                    weightdata.priority = priority;
                    results.add(weightdata);
                }
            }
            return results;
        } catch (JSONException e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * 视频任务礼品奖励展示概率
     */
    private String parseVideoTaskWeight(JSONArray adWeights) {
        // ConditionUtils.ad, called with no type or page, picks one video_task entry, and its
        // weight string is returned. The result is null when nothing is configured or nothing
        // matches.
        if (adWeights == null || adWeights.length() == 0) {
            return null;
        }
        try {
            int length = adWeights.length();
            ArrayList<Condition> results = new ArrayList<>(length);
            for (int i = 0; i < length; ++i) {
                JSONObject weights = (JSONObject) adWeights.get(i);
                String weight = weights.optString("weight");
                String condition = weights.optString("condition");
                int priority = weights.optInt("priority");

                Condition weightdata = new Condition();
                weightdata.weight = weight;
                weightdata.expression = condition;
                weightdata.priority = priority;
                results.add(weightdata);
            }
            if (results.size() > 0) {
                int index = ConditionUtils.ad(results, null, null, null);
                if (index != -1) {
                    return results.get(index).weight;
                }

            }
            return null;
        } catch (JSONException e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * 校验配置中每个广告源是否都包含name与placement_id。
     *
     * @param data 配置文件内容。
     * @return 结果
     */
    private boolean isValidConfig(String data) {
        // A payload passes only if every adnet entry under every "adopt" type has both a "name"
        // and a "placement_id" key. Types without adnet entries are skipped. Unparsable JSON
        // returns false.
        try {
            JSONObject adopt = new JSONObject(data).optJSONObject("adopt");
            Iterator<String> iterator = adopt.keys();
            if (iterator != null) {
                String type;
                while (iterator.hasNext()) {
                    type = iterator.next();
                    JSONObject typeAds = adopt.optJSONObject(type);
                    JSONArray adnets = typeAds.optJSONArray("adnet");
                    if (adnets == null || adnets.length() == 0) {
                        continue;
                    }
                    int size = adnets.length();
                    for (int j = 0; j < size; ++j) {
                        JSONObject adConfig = adnets.getJSONObject(j);
                        if (!adConfig.has("name") || !adConfig.has("placement_id")) {
                            return false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            DLog.e(e);
            return false;
        }
        return true;
    }

    public void loadLocalConfigs() {
        // This method reads a different cache key, "last_app_cfg", than loadLastConfig. It touches
        // only that entry's video_task section; the other settings come from online parameters
        // through BaseAgent.
        String str = AppStart.cache.getString("last_app_cfg");
        if (TextUtils.isEmpty(str)) {
            if (DLog.isDebug()) {
                DLog.e("location ad configs is null");
            }
        } else { // 如果有缓存
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONObject adctrl = jsonObject.optJSONObject("adtype_ctrl");
                parseVideoTaskWeight(adctrl.optJSONArray("video_task"));
                String banner_style = BaseAgent.getOnlineParameters("_fineboost_banner_style");
                // bannerStyle becomes 1 only for the exact string "1". Any other non-null value
                // resets it to 0.
                if (!"".equals(banner_style) && banner_style.equals("1")) {
                    bannerStyle = Integer.parseInt(banner_style);
                } else {
                    bannerStyle = 0;
                }
                String splash_delay = BaseAgent.getOnlineParameters("_fineboost_splash_delay");
                // A numeric splash delay is cached under "fineboost_splash_delay". A value that
                // fails to parse throws, and the shared catch then skips every later step in this
                // method.
                if (splash_delay != null && !"".equals(splash_delay)) {
                    AppStart.cache.putInt("fineboost_splash_delay", Integer.parseInt(splash_delay));
                }
                String priority_ctrl = BaseAgent.getOnlineParameters("fbdding_priority_ctrl");
                if ("1".equals(priority_ctrl)) {
                    priorityCtrl = 1;
                }
                if (DLog.isDebug()) {
                    DLog.d("[initAdStrategyConfigs] fbdding_priority_ctrl is " + priorityCtrl);
                }
                // This step is read last; an empty value leaves the bidding bounds unchanged.
                String fbiddingRequestTime = BaseAgent.getOnlineParameters("_fineboost_fbidding_request_time");
                if (!"".equals(fbiddingRequestTime)) {
                    parseFbiddingRequestTime(fbiddingRequestTime);
                }

            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    /**
     * 判断是否展示 第三方广告 设置渠道控制的类型区别
     *
     * @param adType 广告类型。
     * @param adName 广告源名称。
     * @return 结果
     */
    public boolean canShowAd(String adType, String adName) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdConfig_isShowAd_isNetworkAvailable: false_" + adType);
            }
            return false;
        }
        // For video, both draw outcomes count, so only -1 blocks it: no matching weight, or a self
        // weight of 0 or below. Other types need 1, which means a draw in 1..self (e.g. 1–30 for
        // "30:70") or an ad weight of 0 or below.
        int index = selectWeighted(adType, adName, false);
        if ("video".equals(adType)) { // video类型结果为0或1时均可展示
            if (index >= 0) {
                return true;
            }
            return false;
        }
        return index == 1;
    }

    public void updateCloseLoadNets(String adType) {
        try {
            // Recomputes the load close list for one type in place, from closeLoadConditions as
            // last parsed. If filtering throws, the list is left empty after the clear.
            closeLoadNets.clear();
            closeLoadNets.addAll(filterCloseNames(closeLoadConditions, adType, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地的缓存配置信息文件。
     */
    public boolean loadLastConfig() {
        try {
            String jsonData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
            if (TextUtils.isEmpty(jsonData)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            // parseAdopt must come first, because parseAdCtrl's applyAdjustChannel boosts
            // priorities in the lists it builds. If parseAdopt throws, parseAdCtrl and the id
            // caching are skipped and false is returned, keeping whatever parseAdopt had filled
            // before the error.
            parseAdopt(jsonObject.optJSONObject("adopt"));
            parseAdCtrl(jsonObject.optJSONObject("adctrl"));
            // The ids cached here are sent back as request headers by both remote requests. A
            // missing id is stored as "0".
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id)) {
                AppStart.cache.putString("ADS_STRATEGY_ID", "0");
            } else {
                AppStart.cache.putString("ADS_STRATEGY_ID", id);
            }
            String extids = jsonObject.optString("extids");

            if (TextUtils.isEmpty(extids)) {
                AppStart.cache.putString("ADS_EXT_STRATEGY_IDS", "");
            } else {
                AppStart.cache.putString("ADS_EXT_STRATEGY_IDS", extids);
            }
            // This only switches childDirected on; a cached false leaves the current value as it
            // is.
            if (AppStart.cache.getBoolean("isChildDirected")) {
                AdCommonConfig.childDirected = true;
            }
            return true;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }

    /**
     * 从远端获取广告配置信息。
     */
    public void requestRemoteConfig() {
        // isRequesting stops a second call from starting another request while one is pending.
        // Both callbacks clear it.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String url = buildConfigUrl("adconfig.example", Constant.appkey, Constant.cty, Constant.language);
        HashMap<String, String> headers = new HashMap<>(1);
        if (AppManager.getInstance().isTestDeviceDebugModle(AppStart.mApp)) {
            DLog.fc("NGAds_AdConfigService_TestDevice ---> ");
            headers.put("source", "0");
        }
        // The headers here are named "strategy-id" and "ext-strategy-ids";
        // requestRemoteSplashConfig sends the same values under underscore names.
        String strategyId = AppStart.cache.getString("ADS_STRATEGY_ID");
        if (strategyId != null) {
            headers.put("strategy-id", strategyId);
        }
        String extStrategyIds = AppStart.cache.getString("ADS_EXT_STRATEGY_IDS");
        if (extStrategyIds != null) {
            headers.put("ext-strategy-ids", extStrategyIds);
        }
        // Both outcomes set configFetched and end in AdManager.initAds, so ads are initialized
        // whether or not fresh data arrived.
        HttpUtils.get(url, headers, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.fc("NGAds_AdConfigService_onFailure-----> ");
                configFetched = true;
                isRequesting = false;
                if (DLog.isDebug()) {
                    DLog.e(e);
                }
                AdManager.getInstance().initAds();
            }

            @Override
            public void onResponse(Response response) {
                DLog.fc("NGAds_AdConfigService_onResponse-----> ");
                configFetched = true;
                isRequesting = false;
                try {
                    String adconfigs = new String(response.responseContent, "utf-8");
                    // The body is decoded with the app key before any checks, and an empty result
                    // is handled like having no data.
                    adconfigs = LocalUtils.decode(adconfigs, Constant.appkey);
                    if (TextUtils.isEmpty(adconfigs)) {
                        if (DLog.isDebug()) {
                            DLog.e("NGAds_AdConfigService_loadRemoteData is empty ----------");
                        }
                        // As on a failure, the cached config drives the ads.
                        AdManager.getInstance().initAds();
                        return;
                    }
                    if (AppUtils.getMetaDataInDeubg(AppStart.mApp, "SHOW_ADCONFIGS_JSON")) {
                        DLog.d("NGAds_adconfigs_[loadRemoteData] ---> " + adconfigs);
                    }
                    // A valid payload is cached only when it differs from the stored one.
                    // lastUpdateTime is set to now so that checkUpdate waits a full period. The
                    // payload is not parsed here; loadLastConfig reads it from the cache.
                    if (isValidConfig(adconfigs)) {// 判定数据是否符合标准
                        String jsonData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
                        boolean needUpdateConfig = TextUtils.isEmpty(jsonData) || !jsonData.equals(adconfigs);
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_AdConfigService_needUpdateConfig: " + needUpdateConfig);
                        }
                        if (needUpdateConfig) {
                            AppStart.cache.put("LAST_AD_CONFIG_DATA", adconfigs);
                        }
                        AdConfigService.lastUpdateTime = System.currentTimeMillis() / 1000;
                    } else {
                        if (DLog.isDebug()) {
                            DLog.e("--- the remote_ad configs is error, use location nagds configs ---");
                        }
                        // An invalid payload keeps the old cache and backdates lastUpdateTime so
                        // that checkUpdate fires again after about an hour. With 6 hours the value
                        // is set 18000 s back, leaving 3600 s of the 21600 s window.
                        AdConfigService.lastUpdateTime = System.currentTimeMillis() / 1000 - (AdConfigService.updateFreqHours - 1) * 3600;
                    }
                } catch (Exception e) {
                    // An exception leaves lastUpdateTime unchanged, so the next checkUpdate may
                    // request again straight away.
                    DLog.e("Receive cfg data Error!!!", e);
                }
                AdManager.getInstance().initAds();
            }
        });
    }

    /**
     * 从远端获取开屏广告所需的配置信息。
     */
    public void requestRemoteSplashConfig() {
        // Same URL, decoding and caching as requestRemoteConfig, but without the isRequesting
        // guard, configFetched or any lastUpdateTime change. It ends in AdManager.loadSplashAds
        // instead of initAds.
        String url = buildConfigUrl("adconfig.example", Constant.appkey, Constant.cty, Constant.language);
        HashMap<String, String> headers = new HashMap<>(1);
        if (AppManager.getInstance().isTestDeviceDebugModle(AppStart.mApp)) {
            DLog.fc("AdConfigService_loadRemoteSplashData_TestDevice ---> ");
            headers.put("source", "0");
        }
        String strategyId = AppStart.cache.getString("ADS_STRATEGY_ID");
        if (strategyId != null) {
            headers.put("ads_strategy_id", strategyId);
        }
        String extStrategyIds = AppStart.cache.getString("ADS_EXT_STRATEGY_IDS");
        if (extStrategyIds != null) {
            headers.put("ads_ext_strategy_ids", extStrategyIds);
        }
        HttpUtils.get(url, headers, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.fc("AdConfigService_loadRemoteSplashData_onFailure-----> ");
                if (DLog.isDebug()) {
                    DLog.e(e);
                }
                AdManager.getInstance().loadSplashAds();
            }

            @Override
            public void onResponse(Response response) {
                DLog.fc("AdConfigService_loadRemoteSplashData_onResponse-----> ");
                try {
                    String adconfigs = new String(response.responseContent, "utf-8");
                    adconfigs = LocalUtils.decode(adconfigs, Constant.appkey);
                    if (TextUtils.isEmpty(adconfigs)) {
                        if (DLog.isDebug()) {
                            DLog.e("AdConfigService_loadRemoteSplashData is empty !!");
                        }
                        AdManager.getInstance().loadSplashAds();
                        return;
                    }
                    if (isValidConfig(adconfigs)) {// 判定数据是否符合标准
                        String jsonData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
                        boolean needUpdateConfig = TextUtils.isEmpty(jsonData) || !jsonData.equals(adconfigs);
                        if (DLog.isDebug()) {
                            DLog.d("AdConfigService_loadRemoteSplashData_needUpdateConfig: " + needUpdateConfig);
                        }
                        if (needUpdateConfig) {
                            AppStart.cache.put("LAST_AD_CONFIG_DATA", adconfigs);
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.e("--- AdConfigService_loadRemoteSplashData the remote_ad configs is error, use location nagds configs ---");
                        }
                    }
                } catch (Exception e) {
                    DLog.e("AdConfigService_loadRemoteSplashData Receive cfg data Error!!!", e);
                }
                AdManager.getInstance().loadSplashAds();
            }
        });
    }

    /**
     * 构建加载广告配置信息文件的请求地址。
     *
     * @param env      域名。
     * @param appkey   app key。
     * @param cty      国家名。
     * @param language 语言（未使用）
     */
    public String buildConfigUrl(String env, String appkey, String cty, String language) {
        // The system property "ads.config.base" (e.g. "http://127.0.0.1:8080", a trailing "/" is dropped) replaces "https://" + env.
        StringBuilder builder = new StringBuilder(System.getProperty("ads.config.base", "https://" + env).replaceAll("/+$", ""));
        // The path is /v5/1/<appkey>/<cty>, followed by a timestamp query; language is not used.
        // For example, appkey "k" and cty "US" give /v5/1/k/US. Neither part is URL-encoded.
        builder.append("/").append("v5").append("/")
                .append("1").append("/").append(appkey).append("/")
                .append(cty).append("?t=").append(Constant.getUrlTimestamp());
        return builder.toString();
    }

    /**
     * 解析条件数据。
     *
     * @param conditionArray 待解析的数据。
     */
    public ArrayList<AdCondition> parseConditions(JSONArray conditionArray) {
        if (conditionArray == null) {
            return new ArrayList<>();
        }
        int length = conditionArray.length();
        ArrayList<AdCondition> results = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // A bad element is logged and skipped, so the result can be shorter than the array.
            // Missing fields give empty strings, and priority defaults to 1.
            try {
                JSONObject conditionJson = conditionArray.getJSONObject(i);
                AdCondition item = new AdCondition();
                item.expression = conditionJson.optString("condition");
                item.value = conditionJson.optString("value");
                item.priority = conditionJson.optInt("priority", 1);
                results.add(item);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return results;
    }

    /**
     * 解析频率条件数据。
     *
     * @param conditionArray 待解析的数据。
     */
    public ArrayList<FrequencyCondition> parseFrequencyConditions(JSONArray conditionArray) {
        if (conditionArray == null) {
            return new ArrayList<>();
        }
        int length = conditionArray.length();
        ArrayList<FrequencyCondition> results = new ArrayList<FrequencyCondition>(length);
        for (int i = 0; i < length; i++) {
            try {
                JSONObject conditionJson = conditionArray.getJSONObject(i);
                FrequencyCondition item = new FrequencyCondition();
                item.expression = conditionJson.optString("condition");
                item.value = conditionJson.optString("value");
                item.priority = conditionJson.optInt("priority", 1);
                // ad_gap is 0 when absent. Otherwise the shape and the error handling match
                // parseConditions.
                item.ad_gap = conditionJson.optInt("ad_gap");
                results.add(item);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return results;
    }
}

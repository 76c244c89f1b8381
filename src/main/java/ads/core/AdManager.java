/*
 * Coordinates ad loading, showing and bidding for splash, banner, native, interstitial, video and
 * reward types, and also hosts an age-gate dialog. Adapters live in per-type SparseArrays keyed by
 * a hash of network name and ad id, and getOrCreateAdapter builds them on demand from config
 * entries through AdFactory. Before the loads started here, each adapter is given adListener, and
 * its callbacks update the failed-load cache, the showing-adapter map and the impression counts,
 * then queue reloads or a bidding comparison. loadAd does nothing until initAds has run on a saved
 * config and the delay timer it starts has fired. UI changes and cache loads are posted to
 * BaseAgent.HANDLER, while the bidding timers use Handlers bound to the looper of the thread that
 * first creates the singleton.
 */
package ads.core;

import ads.adapter.AdAdapter;
import ads.adapter.AdFactory;
import ads.adapter.AdHolder;
import ads.adapter.NativeAdapter;
import ads.adapter.VideoAdapter;
import ads.admob.nativead.AdMobBanner;
import ads.admob.nativead.AdMobInitializer;
import ads.applovin.AppLovinSdkInitializer;
import a.b.a.d.chartboost.ChartboostHelper;
import a.b.a.d.facebook.FacebookHelper;
import app.ads.bidding.facebook.video.FbiddingSdk;
import app.ads.fineboost.FineBannerAgent;
import app.ads.fineboost.FineInterstitialAgent;
import app.ads.fineboost.FineNativeAgent;
import ads.fineboost.FineBoostInit;
import ads.helium.HeliumInit;
import ads.inmobi.InMobiInit;
import app.ads.ironsource.IronSourceManager;
import app.ads.mobvista.MobvistaSdkInitializer;
import app.ads.smaato.SmaatoSdkManager;
import app.ads.toutiao.TouTiaoSdkManager;
import ads.vungle.VungleInitializer;
import ads.cache.AdCacheManager;
import ads.cache.AdConfigService;
import ads.cache.AdCtrlManager;
import ads.cache.AdMutex;
import ads.listener.AdsListener;
import ads.nativeview.BannerAdManager;
import ads.nativeview.NativeAdManager;
import ads.report.AdDebugLogger;
import ads.report.AdImpressionsUtil;
import ads.report.SparseArrayUtil;
import com.ralvodex.ads.AdEventListener;
import com.ralvodex.ads.AdsHelper;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdConstants;
import com.ralvodex.ads.common.AdCommonConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.fineboost.utils.MiscUtils;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.AdDataModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdManager {
    private static AdManager instance;
    /**
     * Per-type adapter registries, keyed by adKey for config-created adapters or by
     * AdPlatformDetector.FINEADBOOST_HASH for the agents registered in initFineAdBoost; the
     * numbers are only initial capacities.
     */
    public SparseArray<AdAdapter> splashAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> bannerAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> nativeAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> interstitialAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> videoAdapters = new SparseArray<>(3);
    public SparseArray<AdAdapter> rewardAdapters = new SparseArray<>(3);
    /**
     * Maps a type id to one of the registries; the constructor links the six arrays here, so an
     * adapter put into bannerAdapters is also reached through adaptersByType, and
     * getOrCreateAdapter adds new arrays for type ids not yet present.
     */
    public SparseArray<SparseArray<AdAdapter>> adaptersByType = new SparseArray<>(4);
    /**
     * Per type id (type.hashCode()), the ads whose last load failed or found no fill;
     * loadCachedAds hands the list to AdCacheManager.getAbleAds, addFailedAd grows it, and load
     * success, close, initAds and getReadyAdapter shrink or clear it.
     */
    public SparseArray<CopyOnWriteArrayList<AdBase>> failedCache = new SparseArray<>(4);
    /**
     * Per type id, the adapter currently on screen; filled by showInterstitial, showVideo and
     * notifyShown, read by showMutexAds to decide what to bring back, and emptied by close
     * handling and hideBanner.
     */
    public SparseArray<AdAdapter> showingAdapters = new SparseArray<>(4);
    private AdEventListener eventListener;
    /**
     * checkBidding reads this map with a direct unboxing lookup, and it only gets that far for
     * interstitial and video, which the static block seeds.
     */
    public static HashMap<String,Boolean> canBidByType = new HashMap<>(); //可不可以再请求fBidding

    /**
     * Assigned by initFineAdBoost only when that platform is present; otherwise it stays null.
     */
    public AdsHelper adsHelper = null;
    /**
     * Set true when a native ad is about to show and false when an interstitial hides the native
     * view; showBanner and showMutexAds read it to keep banner and native apart.
     */
    public boolean nativeShowing = false;

    /**
     * Views of the age dialog, bound each time showAgeDialog runs; showAgePicker writes the chosen
     * month and year into birthdayText.
     */
    private TextView birthdayText = null;
    private TextView privacyText = null;
    private ImageButton yesButton = null;
    private ImageButton closeButton = null;

    /**
     * Age computed by the picker's confirm button and passed to BaseAgent.setAge when the dialog's
     * yes button is accepted; it is 0 until a date is confirmed.
     */
    private int userAge;
    /**
     * Picker labels, filled on the first showAgePicker call and reused afterwards;
     * pickerListsEmpty guards that one-time fill.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    private boolean pickerListsEmpty = true;

    /**
     * initAds clamps this to 0 to 60 before starting its timer, so setDelayTime must run before
     * initAds to take effect; e.g. 90 becomes 60 and -5 becomes 0.
     */
    private int delaySeconds = 10; //延迟加载广告时间
    /**
     * loadAd returns early until the timer started in initAds stores true here.
     */
    private boolean delayLoaded = false; //[延迟时间]是否达到[加载广告]的条件
    /**
     * When true, initAds skips its own splash load.
     */
    public boolean splashShown = false; //Splash是否invoked主动加载

    static {
        // Both bidding types start closed, so checkBidding stops at its canBid check for them
        // until a true value is stored.
        canBidByType.put("interstitial",false);
        canBidByType.put("video",false);

    }

    /**
     * Private, so instances come only from getInstance; registering the six public arrays here
     * ties adaptersByType to those fields.
     */
    private AdManager() {
        adaptersByType.put(AdConstants.SPLASH_ID, splashAdapters);
        adaptersByType.put(AdConstants.INTERSTITIAL_ID, interstitialAdapters);
        adaptersByType.put(AdConstants.BANNER_ID, bannerAdapters);
        adaptersByType.put(AdConstants.NATIVE_ID, nativeAdapters);
        adaptersByType.put(AdConstants.VIDEO_ID, videoAdapters);
        adaptersByType.put(AdConstants.REWARD_ID, rewardAdapters);
    }

    /**
     * Returns null for a null context, an empty key, a missing package, or absent meta-data.
     */
    public static String getMetaData(Context context, String key) {
        if (context != null) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Reads the app's own manifest meta-data; a bundle without the key yields null
                    // from Bundle.getString.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle bundle = applicationInfo.metaData;
                        if (bundle != null) {
                            return bundle.getString(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Creates the shared instance on the first call; the two bidding Handlers are built at that
     * moment and bind to the calling thread's looper.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The month argument is 1-based and shifted to Calendar's 0-based field; e.g. (1995, 6)
     * formats as "06/1995". Only year and month are set, so the other fields keep the current
     * time.
     */
    public static String formatMonthYear(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
    }


    /**
     * Asks getReadyAdapter, which also clears this type's failed list; on a miss it queues a
     * reload and, for interstitial and video, restarts the bidding load, and still returns false
     * so the caller can ask again later.
     */
    private boolean hasReadyAd(String adType, String place) {
        boolean isReady = getReadyAdapter(adType, place) != null;
        if (!isReady) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_has not " + adType + "_[try cache]");
            }
            loadAd(adType, "hasreadyad");
            prepareAd(adType);
        }
        return isReady;
    }

    /**
     * Matches on identity first, else on equal type, name and adId; the incoming ad's fields are
     * dereferenced, so those three must be non-null. The stored element is returned so the caller
     * removes that exact object.
     */
    private AdBase findSameAd(CopyOnWriteArrayList<AdBase> sameTypeFailedAds, AdBase ad) {
        if (sameTypeFailedAds != null && ad != null) {
            int size = sameTypeFailedAds.size();
            if (size >= 0) {
                for (int i = 0; i < size; i++) {
                    AdBase cached = sameTypeFailedAds.get(i);

                    if (cached == ad ||
                            (cached != null &&
                                    ad.type.equals(cached.type) &&
                                    (ad.name.equals(cached.name)) &&
                                    ad.adId.equals(cached.adId)
                            )
                    ) {
                        return cached;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Only the first matching name is started, and each branch also needs AdPlatformDetector to
     * report that platform as present; names outside this set fall through with no call.
     */
    private void initPlatform(AdBase data) {
        if (AdPlatformDetector.isPlatformAvailable("fineboost") && "fineboost".equals(data.name)) {
            FineBoostInit.init();
        }else if (AdPlatformDetector.isPlatformAvailable("inmobi") && "inmobi".equals(data.name)) {
            InMobiInit.init();
        }else if (AdPlatformDetector.isPlatformAvailable("vungle") && "vungle".equals(data.name)) {
            VungleInitializer.initVungle();
        }else if (AdPlatformDetector.isPlatformAvailable("ironsrc") && "ironsrc".equals(data.name)) {
            IronSourceManager.init();
        }else if (AdPlatformDetector.isPlatformAvailable("facebook") && "facebook".equals(data.name)) {
            FacebookHelper.initialize();
        }else if (AdPlatformDetector.isPlatformAvailable("fbidding") && "fbidding".equals(data.name)) {
            FbiddingSdk.init();
        }else if (AdPlatformDetector.isPlatformAvailable("toutiao") && "toutiao".equals(data.name)) {
            TouTiaoSdkManager.init();
        }
    }

    /**
     * Registers one platform's shared agents under FINEADBOOST_HASH in banner, native and, unless
     * AdCommonConfig.disableFineSplash is set, splash; loadCachedAds later finds them by that key
     * and loads them ahead of the config-driven adapters.
     */
    private void initFineAdBoost() {
        if (AdPlatformDetector.isPlatformAvailable("fineadboost")) {
            adsHelper = AdsHelper.getInstance();
            bannerAdapters.put(AdPlatformDetector.FINEADBOOST_HASH, FineBannerAgent.getInstance());
            if(!AdCommonConfig.disableFineSplash){
                splashAdapters.put(AdPlatformDetector.FINEADBOOST_HASH, FineInterstitialAgent.getInstance());
            }
            nativeAdapters.put(AdPlatformDetector.FINEADBOOST_HASH, FineNativeAgent.getInstance());
        }
    }

    public static boolean isTablet(Context context) {
        // Compares the size bits of screenLayout, so large and xlarge screens count as tablets
        // while small and normal do not.
        int configuration = context.getResources().getConfiguration().screenLayout;
        return (configuration & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Looks up by type.hashCode(); the adapter found gets onAdShow before it is dropped from
     * showingAdapters. A null type or an empty slot does nothing.
     */
    private void removeAdapter(String type) {
        if (type == null) {
            return;
        }
        int id = type.hashCode();
        if (showingAdapters != null) {
            AdAdapter adapter = showingAdapters.get(id);
            if (adapter != null) {
                adapter.onAdShow();
                showingAdapters.remove(id);
            }
        }
    }

    /**
     * Drops the stored entry matching this ad from its type's failed list so getAbleAds may offer
     * it again; any exception, including one from a null type, is logged and swallowed.
     */
    private void removeFailedAd(AdBase ad) {
        try {
            int failedId = ad.type.hashCode();
            if (SparseArrayUtil.containsKey(failedCache, failedId)) {
                CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(failedId);
                AdBase cache = findSameAd(sameTypeFailedAds, ad);
                if (cache != null) {
                    sameTypeFailedAds.remove(cache);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Order matters: the closed type leaves showingAdapters first, then showMutexAds restores the
     * banner or native it hid, then the whole failed list for the type is cleared so every network
     * is eligible for the reload that follows.
     */
    private void handleAdClosed(AdBase data) {
        try {
            int k = data.type.hashCode();
            if (SparseArrayUtil.containsKey(showingAdapters, k)) {
                showingAdapters.remove(k);
            }
            showMutexAds(data);
            if (SparseArrayUtil.containsKey(failedCache, k)) {
                CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(k);
                sameTypeFailedAds.clear();
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_adClosed_[cache]_name: " + data.name + "_type: " + data.type);
            }
            loadAd(data.type, "adclosed");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Used when loadCachedAds finds an adapter already ready; it removes the same match as
     * removeFailedAd and adds a debug trace, but queues no reload.
     */
    private void removeCachedAd(AdBase data) {
        if (DLog.isDebug()) {
            AdDebugLogger.logAdInfo("NGAds_AdManager_[autoSuccess] ", data);
        }
        try {
            int failedId = data.type.hashCode();
            if (SparseArrayUtil.containsKey(failedCache, failedId)) {
                CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(failedId);
                AdBase cache = findSameAd(sameTypeFailedAds, data);
                if (cache != null) {
                    sameTypeFailedAds.remove(cache);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Called from notifyLoaded: the succeeding ad leaves the failed list, then loadAd asks for
     * more of the same type, which again has to pass the initAds and delay gates.
     */
    private void handleCacheSuccess(AdBase data) {
        try {
            int failedId = data.type.hashCode();
            if (SparseArrayUtil.containsKey(failedCache, failedId)) {
                CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(failedId);
                AdBase cache = findSameAd(sameTypeFailedAds, data);
                if (cache != null) {
                    sameTypeFailedAds.remove(cache);
                }
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_successCache_[cache]_name: " + data.name + "_type: " + data.type);
            }
            loadAd(data.type, "success");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * The comparison is an exact string match. A mismatch shows a long toast on the handler thread.
     */
    public static void checkSdkVersion(final String realSdkVersion, final String checkSdkVersion, final String name) {
        // equals is called on the expected version, so that argument must be non-null while the
        // real version may be null.
        if (!checkSdkVersion.equals(realSdkVersion)) {
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    Context context = AppStart.mApp.getApplicationContext();
                    Toast.makeText(context, name + " Ad SDK Version Error! You should use!" + checkSdkVersion, Toast.LENGTH_LONG).show();
                }
            });
            if (DLog.isDebug()) {
                DLog.e(name + " Ad SDK Version=[" + realSdkVersion + "] is Error Version, You should use " + checkSdkVersion);
            }
        }
    }

    public static void checkSdkVersionField(String name, String fieldName,
                                            String expectVersion, String tag) {
        // Reads the real version through MiscUtils.getStringFieldValue(name, fieldName), logs both
        // values in debug builds, then applies the exact-match check with tag as the label in the
        // toast.
        String sdkVersion = MiscUtils.getStringFieldValue(name, fieldName);
        if (DLog.isDebug()) {
            DLog.d("平台：" + tag + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> "+ expectVersion);
        }
        checkSdkVersion(sdkVersion,expectVersion,tag);
    }

    public static Date parseDate(String str) {
        Date date = null;
        // Pattern yyyy-MM-dd; text that does not parse gives null, which calculateAge turns into
        // age 0.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return date;
    }

    /**
     * Creates the type's list on its first failure and adds the ad only if
     * AdCacheManager.containsAd reports it absent, so repeated failures of one network keep a
     * single entry; then loadAd asks for the remaining networks.
     */
    private void addFailedAd(AdBase ad) {
        try {
            CopyOnWriteArrayList<AdBase> sameTypeFailedAds;
            int k = ad.type.hashCode();
            if (SparseArrayUtil.containsKey(failedCache, k)) {
                sameTypeFailedAds = failedCache.get(k);
            } else {
                sameTypeFailedAds = new CopyOnWriteArrayList<AdBase>();
                failedCache.put(k, sameTypeFailedAds);
            }
            if (!AdCacheManager.getInstance().containsAd(sameTypeFailedAds, ad)) {
                sameTypeFailedAds.add(ad);
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_failCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            }
            loadAd(ad.type, "fail");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Year difference, lowered by one when this year's birthday has not yet come, judged by month
     * and then day. E.g. a 10-year difference with the birth month after the current month gives
     * 9; the same month with a later birth day also gives 9. A null date gives 0.
     */
    public static int calculateAge(Date data) {
        int age = 0;
        if (data != null) {
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            int currentMonth = now.get(Calendar.MONTH) + 1;
            int currentDay = now.get(Calendar.DAY_OF_MONTH);

            now.setTime(data);
            int birthYear = now.get(Calendar.YEAR);
            int birthMonth = now.get(Calendar.MONTH) + 1;
            int birthDay = now.get(Calendar.DAY_OF_MONTH);

            age = currentYear - birthYear;
            int monthDiff = currentMonth - birthMonth;
            int dayDiff = currentDay - birthDay;

            age = age > 0 ? age : 0;
            if (monthDiff < 0 || (monthDiff == 0 && dayDiff < 0)) {
                age--;
            }
        }
        return age;

    }

    /**
     * Scans this type's config list in order and returns the adapter for the first entry named
     * "fbidding", creating and registering it if needed; null when the type has no list or no such
     * entry. Unlike loadBiddingAdapter it does not check platform availability.
     */
    public AdAdapter findBiddingAdapter(String type) {
         ArrayList<AdsData> dataList = AdConfigService.getInstance().adsByType.get(type.hashCode());
        if (dataList != null) {

            Iterator<AdsData> iterator = dataList.iterator();
            AdsData data;
            while (iterator.hasNext()) {
                data = iterator.next();
                if ("fbidding".equals(data.name)) {
                    return getOrCreateAdapter(data);
                }
            }
        }
        return null;
    }

    /**
     * Lookup only, never creates: it needs a non-null ad with a non-empty type, a non-empty
     * registry and AdFactory.isValid, then reads the type's array at adKey(data).
     */
    public AdAdapter getCachedAdapter(AdBase data) {
        if (data != null && !TextUtils.isEmpty(data.type) && !SparseArrayUtil.isEmpty(adaptersByType)) {
            if (!AdFactory.isValid(data)) {
                return null;
            }

            SparseArray<AdAdapter> nameToAdapter = adaptersByType.get(data.type.hashCode());
            if (!SparseArrayUtil.isEmpty(nameToAdapter)) {
                return nameToAdapter.get(adKey(data));
            }
        }
        return null;
    }

    public AdAdapter getReadyAdapter(String type, String page) {
        // Clearing the type's failed list first means the next load attempt retries every network;
        // AdCtrlManager then picks the adapter for this type and page.
        clearFailedCache(type);
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapterChecked(type, page);
        boolean isReady = adapter != null;
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_getReadyAdAdapter_" + type + "_isReady: " + isReady);
        }
        return isReady ? adapter : null;
    }

    /**
     * Same as hasReadyAd for video, so a false answer also queues a video reload and a bidding
     * restart.
     */
    public boolean hasVideoReady(String place) {
        return hasReadyAd("video", place);
    }

    public void hideBanner() {
        // On BaseAgent.HANDLER the banner view is removed, then removeAdapter calls onAdShow on
        // the banner adapter held in showingAdapters and forgets it.
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                BannerAdManager.getInstance().removeBanner();
                removeAdapter("banner");
            }
        });
    }

    public void init() {
        // Registers the fixed agents before any config is read, so loadCachedAds can find them;
        // then loads the local and last configs and checks for an update.
        initFineAdBoost();
        AdConfigService.getInstance().loadLocalConfigs();
        AdConfigService.getInstance().loadLastConfig();
        AdConfigService.getInstance().checkUpdate();
    }

    public void initAds() {
        try {
            // Does nothing unless loadLastConfig succeeds. The ad list is copied before iterating,
            // so changes to the config list during platform start-up do not disturb the loop.
            if (AdConfigService.getInstance().loadLastConfig()) {

                CopyOnWriteArrayList<AdsData> configAds = new CopyOnWriteArrayList<>(AdConfigService.getInstance().getAllAds());
                int len = configAds.size();
                AdsData data;
                for (int i = 0; i < len; i++) {
                    data = configAds.get(i);
                    if(AdCtrlManager.getInstance().isNotDisabled(data.type, data.name)) {
                        initPlatform(data);
                    }
                }
                // Failures recorded under an earlier config are dropped, then initialized is set
                // so loadAd passes its first gate.
                failedCache.clear();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_initDataConfig, will do cache Ad: banner|interstitial|native|video");
                }
                initialized = true;
                if (delaySeconds > 60) {
                    delaySeconds = 60;
                } else if (delaySeconds < 0) {
                    delaySeconds = 0;
                }
                if (DLog.isDebug()) {
                    DLog.d("DelayLoadVideoTime 最终延迟加载时间为: " + delaySeconds + " s");
                }
                // The splash load goes through loadAdAsync, which skips both loadAd gates, so it
                // can start before the timer fires.
                if (!splashShown) {
                    loadAdAsync("splash", "initDataConfig");
                }
                // The timer fires once after delaySeconds, e.g. the default 10 s becomes 10000 ms.
                // Its thread sets delayLoaded first because each loadAd below returns early while
                // it is false; loadAd posts its work to the handler, but loadBiddingAdapter runs
                // on the timer thread itself.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        delayLoaded = true;
                        loadAd("banner", "initDataConfig");
                        loadAd("interstitial", "initDataConfig");
                        loadBiddingAdapter("interstitial");
                        loadAd("video", "initDataConfig");
                        loadBiddingAdapter("video");
                        loadAd("native", "initDataConfig");
                        loadAd("offerwall", "initDataConfig");
                    }
                }, delaySeconds * 1000);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    private boolean initialized = false;

    public boolean shouldSkipInterstitial(String page, boolean needGapCtl) {
        // Pages "home" and "switchin" are never skipped; every other page is checked by
        // AdCtrlManager with the third argument fixed to true and needGapCtl passed through.
        if (!"home".equals(page) && !"switchin".equals(page)) {
            return AdCtrlManager.getInstance().shouldSkipInterstitial("interstitial", page, true, needGapCtl);
        }
        return false;
    }

    /**
     * Loads only the first "fbidding" entry of the type's config and only if that platform is
     * present; the adapter gets adListener before load so its result reaches notifyLoaded or
     * notifyError. Errors, including a null adapter, are printed and logged.
     */
    public void loadBiddingAdapter(String type) {
        try {
            ArrayList<AdsData> configAds = AdConfigService.getInstance().adsByType.get(type.hashCode());

            if (configAds != null) {
                Iterator<AdsData> iterator = configAds.iterator();
                while (iterator.hasNext()) {
                    AdsData data = iterator.next();
                    if (AdPlatformDetector.isPlatformAvailable("fbidding") && "fbidding".equals(data.name)) {
                        AdConfigService.getInstance().updateCloseLoadNets(data.type);

                        AdAdapter adapter = getOrCreateAdapter(data);

                        adapter.setState(adListener);
                        adapter.load(data);

                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    public void loadSplashAds() {
        // Skips the loadAd gates like the splash load in initAds, but still requires a saved
        // config.
        if (AdConfigService.getInstance().loadLastConfig()) {
            loadAdAsync("splash", "loadSplashAds");
        }
    }

    /**
     * Called before an interstitial or native ad shows. Each hide happens only when
     * AdCtrlManager.isAllowed returns true for the named rule and this ad's page; other types
     * change nothing.
     */
    public void hideMutexAds(AdBase adsData) {
        if (adsData == null) {
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_mutexHide_name: "+adsData.name+"_type: "+adsData.type+"_page: "+adsData.page);
        }
        if ("interstitial".equals(adsData.type)) { //插屏
            if (AdCtrlManager.getInstance().isAllowed("banner:interstitial", "banner", adsData.page)) {
                BannerAdManager.getInstance().hide();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:interstitial");
                }
            }
            if (AdCtrlManager.getInstance().isAllowed("native:interstitial", "native", adsData.page)) {
                // Hiding native for an interstitial also clears nativeShowing, so showBanner and
                // showMutexAds no longer treat the banner as blocked by native.
                NativeAdManager.getInstance().hideNativeAd();
                nativeShowing = false;
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_native:interstitial");
                }
            }
        } else if ("native".equals(adsData.type)) {
            // nativeShowing is set before the rule check, so it becomes true for every native show
            // even when the banner stays visible.
            nativeShowing = true;
            if (AdCtrlManager.getInstance().isAllowed("banner:native", "banner", adsData.page)) {
                BannerAdManager.getInstance().hide();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:native");
                }
            }
        }
    }

    /**
     * Reverse of hideMutexAds, run from handleAdClosed: a view is brought back only if its type is
     * still present in showingAdapters, so a banner or native that was never shown is not revived.
     */
    public void showMutexAds(AdBase adsData) {
        if (adsData == null) {
            return;
        }
        if ("interstitial".equals(adsData.type)) {
            if (AdCtrlManager.getInstance().isAllowed("native:interstitial", "native", adsData.page)) {
                if (SparseArrayUtil.containsKey(showingAdapters, AdConstants.NATIVE_ID)) {
                    BaseAgent.HANDLER.post(new Runnable() {
                        public void run() {
                            NativeAdManager.getInstance().showNativeAd();
                        }
                    });
                    nativeShowing = true;
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_mutexShow_native:interstitial");
                    }
                }
            }
            if (AdCtrlManager.getInstance().isAllowed("banner:interstitial", "banner", adsData.page)) {
                if (SparseArrayUtil.containsKey(showingAdapters, AdConstants.BANNER_ID)) {
                    // While native is up, the banner returns only when the banner:native rule is
                    // not allowed; otherwise it stays hidden behind the native ad.
                    if (nativeShowing) {
                        if (!AdCtrlManager.getInstance().isAllowed("banner:native", "banner", adsData.page)) {
                            BaseAgent.HANDLER.post(new Runnable() {
                                public void run() {
                                    BannerAdManager.getInstance().show();
                                }
                            });
                            if (DLog.isDebug()) {
                                DLog.d("NGAds_AdManager_mutexShow_banner:interstitial");
                            }
                        }
                    } else {
                        BaseAgent.HANDLER.post(new Runnable() {
                            public void run() {
                                BannerAdManager.getInstance().show();
                            }
                        });
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_AdManager_mutexShow_banner:interstitial_oooo");
                        }
                    }
                }
            }
        } else if ("native".equals(adsData.type)) {
            // Closing a native ad brings back the banner it hid under the same banner:native rule.
            if (AdCtrlManager.getInstance().isAllowed("banner:native", "banner", adsData.page)) {
                if (SparseArrayUtil.containsKey(showingAdapters, AdConstants.BANNER_ID)) {
                    BaseAgent.HANDLER.post(new Runnable() {
                        public void run() {
                            BannerAdManager.getInstance().show();
                        }
                    });
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_mutexShow_banner:native");
                    }
                }
            }
        }
    }

    public void initPlatforms(Activity activity) {
        // Each present platform is started on its own, in this order; unlike initPlatform, none of
        // these depends on the config.
        if (AdPlatformDetector.isPlatformAvailable("chartboost")) {
            ChartboostHelper.init(activity);
        }

        if (AdPlatformDetector.isPlatformAvailable("admob")) {
            AdMobInitializer.initialize(activity);
        }

        if (AdPlatformDetector.isPlatformAvailable("applovin")) {
            AppLovinSdkInitializer.initialize();
        }
        if (AdPlatformDetector.isPlatformAvailable("smaato")) {
            SmaatoSdkManager.init();
        }
        if (AdPlatformDetector.isPlatformAvailable("helium")) {
            HeliumInit.init();
        }
        if (AdPlatformDetector.isPlatformAvailable("mobvista")) {
            MobvistaSdkInitializer.init();
        }
    }

    /**
     * AdSize is refreshed for this activity before the banner manager resumes, then the native
     * layout is reattached.
     */
    public void onResume(Activity activity) {
        AdSize.refresh(activity);
        BannerAdManager.getInstance().onResume(activity);
        NativeAdManager.getInstance().attachLayout(activity);
    }

    public void onPause(Activity activity) {
        BannerAdManager.getInstance().onPause(activity);
        NativeAdManager.getInstance().detachLayout(activity);
    }

    public void pauseAdapters(Activity activity) {
        // Code 1 calls onAdClose on every registered adapter, then one platform is paused when
        // present.
        dispatchLifecycle(1);
        if (AdPlatformDetector.isPlatformAvailable("ironsrc")) {
            IronSourceManager.onPause(activity);
        }
    }

    public void resumeAdapters(Activity activity) {
        // Code 0 calls onAdDestroy on every registered adapter, then one platform is resumed when
        // present; the config update check runs only when configFetched is set.
        dispatchLifecycle(0);
        if (AdPlatformDetector.isPlatformAvailable("ironsrc")) {
            IronSourceManager.onResume(activity);
        }
        if (AdConfigService.getInstance().configFetched) {
            AdConfigService.getInstance().checkUpdate();
        }
    }

    public void requestSplashConfig() {
        AdConfigService.getInstance().requestRemoteSplashConfig();
    }

    /**
     * Empties the list in place instead of removing it, so later addFailedAd calls reuse the same
     * list; the type must be non-null.
     */
    public void clearFailedCache(String type) {
        CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(type.hashCode());
        if (sameTypeFailedAds != null) {
            sameTypeFailedAds.clear();
        }
    }

    public void prepareAd(String type) {
        // Only interstitial and video have bidding: any delayed bidding load or check already
        // queued for the type is removed before a fresh bidding load starts, so no stale timer
        // fires afterwards.
        if("interstitial".equals(type) || "video".equals(type)){
            cancelBiddingLoad(type);
            cancelBiddingCheck(type);
            loadBiddingAdapter(type);
        }
    }

    public void setDelayTime(int seconds) {
        delaySeconds = seconds;
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * Builds the age gate. Its views go into fields because the handlers set up here and the
     * picker in showAgePicker share them.
     */
    public void showAgeDialog(final Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.fineboost_MyDialogStyle);
            View view = LayoutInflater.from(activity).inflate(R.layout.ralvodex_dialog_age, null);

            this.birthdayText = (TextView) view.findViewById(R.id.ralvodex_birthday);
            this.yesButton = (ImageButton) view.findViewById(R.id.ralvodex_yes);
            this.closeButton = (ImageButton) view.findViewById(R.id.ralvodex_close);
            this.privacyText = (TextView) view.findViewById(R.id.ralvodex_url);

            String url = AdManager.getMetaData(activity, "PRIVACY_POLICY_URL");

            // Without PRIVACY_POLICY_URL meta-data the text shows a fixed error message instead of
            // a link.
            if (url != null) {

                // A value without an http prefix is taken as a page name and given a fixed site
                // prefix.
                if (!url.startsWith("http")) {
                    url = "https://sites.google.com/site/" + url;
                }
                SpannableString spannableString = new SpannableString("For a better experience,please enter your \ndate of birth?《Privacy Policy》");
                final String privatePolicy = url;

                // The click span opens the URL with ACTION_VIEW and removes the underline; its
                // offsets, like those of the colour span below, are fixed positions in the literal
                // above, so changing that text means changing them.
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        //启动系统默认的浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(privatePolicy));
                        activity.startActivity(intent);
                    }

                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 58, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//括号里穿的是要显示文字的起始位置和结束位置

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), 57, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                privacyText.setText(spannableString);

                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                privacyText.setText("For a better experience,please enter your \ndate of birth? Error:404");
            }

            privacyText.setMovementMethod(LinkMovementMethod.getInstance());


            birthdayText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showAgePicker(activity);
                }
            });
            // The yes handler compares the birthday text with the placeholder the close button
            // writes; when they differ it closes the dialog, saves the age-policy flag as false,
            // passes userAge on and starts the ads agent.
            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!"MM/YYYY ".equals(birthdayText.getText())) {
                        dialog.dismiss();
                        Constant.isShowAgePolicy = false;
                        AppStart.cache.putBoolean("age_policy", Constant.isShowAgePolicy);
                        BaseAgent.setAge(userAge);
                        AdsAgent.init(AppStart.mApp);

                    }

                }
            });
            // Close only resets the text to the placeholder; the dialog stays open and userAge
            // keeps its last value.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    birthdayText.setText("MM/YYYY ");
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            DLog.e(e);
        }

    }
    public void showBanner(final Activity activity, final int position) {
        // With a native ad up, AdMutex must allow the banner placement or the call ends here; the
        // show itself runs on BaseAgent.HANDLER.
        if (AdManager.getInstance().nativeShowing) {
            boolean bannerAllowed = AdMutex.getInstance().isPlacementAllowed("banner", "");
            if(!bannerAllowed){
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager","showBanner",null,"banner",null,"show banner failed because banner_native_mutex = 1 and nativeShow = true");
                }
                return;
            }
        }

        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                BannerAdManager.getInstance().showBanner(activity, position);
            }
        });
    }


    /**
     * Two NumberPickers show labels from the lists, and a picker value v displays the label at
     * index v - 1.
     */
    public void showAgePicker(final Activity activity) {
        try {
            if (pickerListsEmpty) {
                // 201 years from 1900 to 2100, then a "---" label inserted at index 95, giving 202
                // labels; months 1 to 12 get "---" at index 5, giving 13. Labels after the marker
                // shift by one, e.g. year value 97 shows index 96, "1995".
                for (int i = 1900; i <= 2100; i++) {
                    yearList.add(String.valueOf(i));
                }
                yearList.add(95, "---");

                for (int i = 1; i <= 12; i++) {
                    monthList.add(String.valueOf(i));
                }
                monthList.add(5, "---");
                pickerListsEmpty = false;

            }

            View view = LayoutInflater.from(activity).inflate(R.layout.ralvodex_dialog_agechoose, null);
            final NumberPicker birthPicker = view.findViewById(R.id.ralvodex_numberPickerView);
            final NumberPicker monthPicker = view.findViewById(R.id.ralvodex_numberPickerView2);
            final Button confirmButton = view.findViewById(R.id.ralvodex_confim);

            birthPicker.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
            monthPicker.setDisplayedValues(monthList.toArray(new String[monthList.size()]));

            // Values run from 1 to the list size, matching the value-minus-one indexing in the
            // confirm handler.
            birthPicker.setMinValue(1);
            birthPicker.setMaxValue(yearList.size()); //设置最大值---
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(monthList.size());//设置最大值----

            // Both pickers start on the "---" markers (value 96 is index 95, value 6 is index 5),
            // so the user must move both before confirming.
            birthPicker.setValue(96);
            monthPicker.setValue(6);

            //阻止点击时弹出输入框
            birthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            final Dialog dialog = new Dialog(activity, R.style.fineboost_MyDialogStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.show();


            // Window size is in dp scaled by density and chosen by the requested orientation, not
            // the current rotation; e.g. a phone in portrait at density 2.0 gets 600 × 700 px.
            // Unspecified orientations take the last branch.
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            int orientation = activity.getRequestedOrientation();

            if (isTablet(activity)) //适配平板
            {

                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    dialog.getWindow().setLayout((int) (350 * display.density), (int) (400 * display.density));
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    dialog.getWindow().setLayout((int) (350 * display.density), (int) (430 * display.density));
                } else {
                    dialog.getWindow().setLayout((int) (400 * display.density), (int) (500 * display.density));
                }
            } else //手机
            {

                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    dialog.getWindow().setLayout((int) (400 * display.density), (int) (300 * display.density));
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    dialog.getWindow().setLayout((int) (300 * display.density), (int) (350 * display.density));
                } else {
                    dialog.getWindow().setLayout((int) (300 * display.density), (int) (350 * display.density));
                }
            }

            birthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                }
            });
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    //年份
                    int birthIndex = birthPicker.getValue();
                    //月份
                    int monthIndex = monthPicker.getValue();

                    String birthYear = yearList.get(birthIndex - 1);
                    String birthMonth = monthList.get(monthIndex - 1);

                    // Values 96 and 6 are the marker rows, so leaving either picker on "---" shows
                    // a toast and keeps the dialog open.
                    if ((birthIndex == 96) || (monthIndex == 6)) { //---
                        Toast.makeText(activity, " Year or month cannot be empty ！", Toast.LENGTH_SHORT).show();
                    } else {
                        confirmButton.setEnabled(true);

                        int year = Integer.parseInt(birthYear);
                        int month = Integer.parseInt(birthMonth);

                        // The label gets a trailing space like the placeholder. The age uses day
                        // 13 of the chosen month, parsed by parseDate and passed to calculateAge,
                        // and is stored only when showAgeDialog has bound birthdayText.
                        if (birthdayText != null) {
                            birthdayText.setText(formatMonthYear(year, month) + " ");

                            Date data = parseDate(year + "-" + month + "-" + 13);
                            int age = calculateAge(data);
                            userAge = age;
                        }

                        dialog.dismiss();
                    }

                }
            });


        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public void showInterstitial(final String place) {
        // A true result means the frequency rule skips this trigger: the call ends here, before
        // any adapter is fetched.
        if (getInstance().shouldSkipInterstitial(place, true)) {
            return;
        }
        // The adapter is registered as showing before the post, so showMutexAds and close handling
        // can see it. The posted task stamps the page on the ad, hides any conflicting banner or
        // native view, then hands the page to the adapter; an adapter that is not a NativeAdapter
        // makes the cast fail, which is only logged.
        final AdAdapter adapter = getReadyAdapter("interstitial", place);
        if (adapter != null) {
            showingAdapters.put(AdConstants.INTERSTITIAL_ID, adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    try {
                        adapter.getAdBase().page = place;
                        hideMutexAds(adapter.getAdBase());
                        ((NativeAdapter) adapter).setPage(place);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } else {
            // No ready adapter: a reload and a bidding restart are queued so a later call can
            // succeed.
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_show interstitial fail!");
            }
            loadAd("interstitial", "show interstitial");
            prepareAd("interstitial");
        }
    }

    public void showVideo(final String page, final boolean autoPlay) {
        // Same flow as showInterstitial, without the frequency check or the mutex hiding; the
        // adapter must be a VideoAdapter, and autoPlay is set before setPage.
        final AdAdapter adapter = getReadyAdapter("video", page);
        if (adapter != null) {
            showingAdapters.put(AdConstants.VIDEO_ID, adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                public void run() {
                    try {
                        VideoAdapter videoAdapter = (VideoAdapter)adapter;
                        videoAdapter.autoPlay = autoPlay;
                        videoAdapter.setPage(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showVideo fail!");
            }
            loadAd("video", "video");
            prepareAd("video");
        }
    }
    /**
     * Delayed bidding comparisons: message 1 means interstitial and 2 means video. Any other code
     * leaves the type empty, and checkBidding then returns at its type check.
     */
    private Handler biddingCheckHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String type = "";
            switch (msg.what) {
                case 1:
                    type = "interstitial";
                    DLog.d("AdManager", "intersitial", null, "检测比价...fbiddingInterstitial");
                    break;
                case 2:
                    type = "video";
                    DLog.d("AdManager", "video", null, "检测比价...fbiddingVideo");
                    break;
            }
            checkBidding(type);

        }
    };

    /**
     * Queues a comparison 30 s (30000 ms) later; an unknown type sends message 0.
     */
    public void scheduleBiddingCheck(String type){
        int what = 0;
        switch (type) {
            case "interstitial":
                what = 1;

                break;
            case "video":
                what = 2;
                break;

            default:
                break;

        }
        biddingCheckHandler.sendEmptyMessageDelayed(what, 30 * 1000);
    }

    /**
     * Delayed bidding reloads using the same 1 and 2 codes; it calls onLoadStart on the bidding
     * adapter found for that type and does nothing when none exists.
     */
    private Handler biddingLoadHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String type = null;
            switch (msg.what) {
                case 1:
                    type = "interstitial";
                    DLog.d("AdManager", "intersitial", null, "开启随机时间load...fbiddingInterstitial");
                    break;
                case 2:
                    type = "video";
                    DLog.d("AdManager", "video", null, "开启随机时间load...fbiddingVideo");
                    break;
            }
            AdAdapter biddingAdapter = findBiddingAdapter(type);
            if (biddingAdapter == null) {
                return;
            }
            biddingAdapter.onLoadStart();
        }

    };

    public void scheduleBiddingLoad(String type) {
        int what = 0;
        int randomTime ;
        switch (type) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
            default:
                break;

        }
        // The delay in seconds comes from the config bounds: with a minimum of 0 it is exactly the
        // maximum; otherwise it is nextInt(max - min) + min, so min 10 and max 40 give 10 to 39 s.
        // notifyError starts this when the bidding ad fails to load.
        int distance =  AdConfigService.fbiddingRequestMaxSec - AdConfigService.fbiddingRequestMinSec;

        if(AdConfigService.fbiddingRequestMinSec ==0){
            randomTime =  AdConfigService.fbiddingRequestMaxSec;
        }else{
            randomTime = new Random().nextInt(distance) + AdConfigService.fbiddingRequestMinSec;
        }
        DLog.d("AdManager", type
                + "  开启随机时间去重新拉回执...random时间，注意！！！！在->: " + randomTime+" 秒后才开始 ", "bidding_request_max_time时间: " + AdConfigService.fbiddingRequestMaxSec, "bidding_request_min_time时间: "+ AdConfigService.fbiddingRequestMinSec);
        biddingLoadHandler.sendEmptyMessageDelayed(what, randomTime * 1000);
    }

    public void loadAd(final String type, final String tag) {
        // Both gates return without queuing anything, so calls made before initAds and its timer
        // are dropped, not deferred; the timer's own loadAd calls cover the start.
        if (!initialized) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_fail_hasInitDataConfig: " + initialized +", wait for inited dataConfig!_type: " + type+"_tag:"+ tag);
            }
            return;
        }
        if (!delayLoaded) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_fail_isDelayLoadAdsTime: " + delayLoaded + ", wait for isDelayLoadAdsTime is true_type: " + type+"_tag:"+ tag);
            }
            return;
        }
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                try {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + type+"_tag: "+ tag);
                    }
                    loadCachedAds(type);
                } catch (Exception e) {
                    DLog.e(e);
                }
            }
        });
    }

    /**
     * Removes queued checks carrying the same message code that scheduleBiddingCheck uses.
     */
    public void cancelBiddingCheck(String type){
        int what = 0;
        switch (type) {
            case "interstitial":
                what = 1;

                break;
            case "video":
                what = 2;
                break;

            default:
                break;

        }
        if (biddingCheckHandler != null) {
            biddingCheckHandler.removeMessages(what);
        }
    }


    /**
     * Runs on BaseAgent.HANDLER when reached through loadAd or loadAdAsync.
     */
    public void loadCachedAds(String type) {
        if (TextUtils.isEmpty(type)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_adType is empty!!!");
            }
            return;
        }
        int typeId = type.hashCode();
        SparseArray<AdAdapter> adaptersByName = adaptersByType.get(typeId);
        // Agents registered under FINEADBOOST_HASH are loaded first, apart from the config list
        // and the failed list.
        if (SparseArrayUtil.containsKey(adaptersByName, AdPlatformDetector.FINEADBOOST_HASH)) {
            AdAdapter fineAdapter = adaptersByName.get(AdPlatformDetector.FINEADBOOST_HASH);
            if (fineAdapter != null) {
                fineAdapter.setState(adListener);
                if (!fineAdapter.isReady("")) {
                    fineAdapter.load(fineAdapter.getAdBase());
                }
            }
        }

        AdConfigService.getInstance().updateCloseLoadNets(type);

        // The failed list is null for a type that has never failed; getAbleAds receives it as is
        // and returns the entries to try.
        CopyOnWriteArrayList<AdBase> sameTypeFailedAds = failedCache.get(typeId);
        List<AdsData> adsDatas = AdCacheManager.getInstance().getAbleAds(type, sameTypeFailedAds);
        if (adsDatas == null || adsDatas.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_need cache ads are null! " + type);
            }
            return;
        }
        int adsSize = adsDatas.size();
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_[cache]_" + type + "_adsDatas.size:" + adsSize);
        }
        // 过滤重复数据
        Map<AdsData, AdAdapter> filterMap = new LinkedHashMap<>(adsSize);
        AdsData data;
        AdAdapter adapter;
        // The order from getAbleAds is kept; an entry equal to an earlier one is skipped, and
        // entries with no adapter are dropped.
        for (int i = 0; i < adsSize; i++) {
            data = adsDatas.get(i);
            adapter = getOrCreateAdapter(data);
            if (adapter != null) {
                if (!filterMap.containsKey(data)) {
                    if (DLog.isDebug()) {
                        AdDebugLogger.logAdInfo("NGAds_AdManager_[getAd]: ", data);
                    }
                    filterMap.put(data, adapter);
                }
            }
        }
        // 加入缓存
        boolean anyReady = false;
        AdsData key;
        for (Map.Entry<AdsData, AdAdapter> entry : filterMap.entrySet()) {
            key = entry.getKey();
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_AdManager_[cacheAd]: ", key);
            }
            adapter = entry.getValue();
            if (adapter != null) {
                adapter.setState(adListener);
                // Not ready for this adId: any stale failed entry is cleared and a load starts
                // whose result comes back through adListener. Already ready: this config entry is
                // bound to the adapter and its load time stamped, with no reload.
                if (adapter.getAdBase() == null || !adapter.isReady(key.adId)) {
                    removeFailedAd(key);
                    adapter.load(key);
                } else {
                    anyReady = true;
                    adapter.setAdBase(key);
                    key.adLoadedTime = System.currentTimeMillis();
                    removeCachedAd(key);
                }
            }
        }
        // Any ready adapter posts another loadAd for the type, which passes through the same
        // initAds and delay gates.
        if (anyReady) {
            loadAd(type, "AutoSuccess");
        }

    }
    /**
     * Counterpart of scheduleBiddingLoad; prepareAd and notifyShown call it so a pending
     * random-delay reload does not fire after a fresh load or a show.
     */
    public void cancelBiddingLoad(String type) {
        int what = 0;
        switch (type) {
            case "interstitial":
                what = 1;

                break;
            case "video":
                what = 2;
                break;

            default:
                break;

        }
        biddingLoadHandler.removeMessages(what);
    }



    /**
     * Same posted work as loadAd but without its gates; used for splash loads.
     */
    public void loadAdAsync(final String type, final String tag) {
        BaseAgent.HANDLER.post(new Runnable() {
            public void run() {
                try {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + type+"_tag: "+ tag);
                    }
                    loadCachedAds(type);
                } catch (Exception e) {
                    DLog.e(e);
                }
            }
        });
    }

    /**
     * Decides whether the bidding ad loses or wins against the configured networks of the same
     * type. It returns early for other types, while canBid is false, when no bidding adapter
     * exists, when that adapter has no model and is not bound, or when it has no AdBase.
     */
    public void checkBidding(String type) {

        if (!"interstitial".equals(type) && !"video".equals(type)) {
            DLog.d("AdManager", "checkFBidding", null, type, null, "native、banner、splash类型没有bidding不进行比价...");
            return;
        }

        if (!canBidByType.get(type)) {
            DLog.d("AdManager", "checkFBidding", null, type, null, "判断canBid状态... 当前状态为canBid = false, 逻辑停止返回 ->return");
            return;
        }

        AdHolder biddingAdapter = (AdHolder) findBiddingAdapter(type);
        if (biddingAdapter == null) {
            return;
        }
        final AdDataModel model = biddingAdapter.getModel();
        if (model == null && !biddingAdapter.isBound()) {
            DLog.d("AdManager", "checkFBidding", null, type, null, "不能进行比价,检测拉到的bidding的回执 == null  -> 返回return");
            return;
        }

        ArrayList<AdsData> configAds = AdConfigService.getInstance().adsByType.get(type.hashCode());//配置项
        ArrayList<AdBase> readyAds = new ArrayList<>(4);
        ArrayList<AdsData> loadingAds = new ArrayList<>(4);
        ArrayList<AdBase> failedAds = new ArrayList<>(4); //本地缓存失败列表
        ArrayList<AdsData> remaining = new ArrayList<AdsData>();

        int key = type.hashCode();
        CopyOnWriteArrayList<AdBase> sameTypeFailedAds = null;
        if(SparseArrayUtil.containsKey(failedCache,key)){
             sameTypeFailedAds = failedCache.get(key);
        }

        // classifyAds fills loadingAds, readyAds and failedAds for this type. Only readyAds is
        // used in the decision below.
        AdCacheManager.getInstance().classifyAds(type, configAds, (List) loadingAds, readyAds, failedAds);

        ArrayList<AdsData> faster = new ArrayList<AdsData>();

        AdsData bidding = (AdsData) ((AdAdapter) biddingAdapter).getAdBase();

        if(bidding == null){
            DLog.d("AdManager", "checkFBidding", null, type, null, "bidding biddingAdapter AdsData is null -> return.... ");
            return;
        }
        DLog.d("AdManager", "checkFBidding", null, type, null, "bidding外竞排序中..... ");

        // Skipped here: networks in the failed list, those whose had_impressions has reached
        // max_impressions, and those AdCtrlManager disables or excludes; an exception from those
        // checks is printed and the network stays in the comparison.
        for(AdsData ads: configAds){

            if(sameTypeFailedAds != null && sameTypeFailedAds.contains(ads)){
                if (DLog.isDebug()) {
                    DLog.d("AdManager", "checkFBidding", ads.name, type, null, "排除广告加载失败的平台....  score:"+ads.score+"  优先级为："+ads.current_priority);
                }
                continue;
            }

            if(ads.current_impressions.max_impressions <= ads.current_impressions.had_impressions){
                if (DLog.isDebug()) {
                    DLog.d("AdManager", "checkFBidding", ads.name, type, null, "排除广告到最大展示数的平台....  score:"+ads.score+"  优先级为："+ads.current_priority);
                }
                continue;
            }
            try {
                if(!AdCtrlManager.getInstance().isNotDisabled(ads.type, ads.name) || !AdCtrlManager.getInstance().isNotExcluded(ads.type,ads.name,ads.adId)){
                    if (DLog.isDebug()) {
                        DLog.d("AdManager", "checkFBidding", ads.name, type, null, "排除广告受CloseInit或排除广告受CloseLoad控制的平台....  score:"+ads.score+"  优先级为："+ads.current_priority);
                    }
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With priorityCtrl 1, each priority step weighs 10000: e.g. bidding priority 2 and
            // score 150 gives 20150, and a network with priority 2 and score 300 gives 20300 and
            // ranks above. Otherwise a higher score ranks above, and so does a score-0 network
            // with higher priority.
            if(AdConfigService.priorityCtrl==1){

                if((10000*bidding.current_priority + bidding.score) < (10000*ads.current_priority + ads.score)){
                    faster.add(ads);
                }
            }else{
                if(bidding.score < ads.score){
                    faster.add(ads);
                }

                if(ads.score == 0 && ads.current_priority >bidding.current_priority){
                    faster.add(ads);
                }
            }

            remaining.add(ads);
        }


        // Sorting and printing happen only in debug builds and do not change the decision below.
        if (DLog.isDebug() && remaining.size() > 0) {
            Collections.sort(loadingAds, AdCacheManager.getInstance().priorityComparator);
            for(AdsData ads: remaining){
                DLog.d("AdManager", "checkFBidding", ads.name, type, null, "排除完加载失败以及控制条件限制后,剩余广告平台打印: 优先级: "+ads.current_priority +" 价格为: "+ads.score);
            }
        }

        if (DLog.isDebug() && faster.size() > 0) {
            Collections.sort(faster, AdCacheManager.getInstance().priorityComparator);
            for  (AdsData ads : faster){
                DLog.d("AdManager", "checkFBidding", ads.name, type, null, "比bidding (综合:优先级或score)高的平台,排序结果为....优先级: "+ads.current_priority +"价格为:"+ads.score);
            }
        }

        // If any network ranks above bidding and at least one of them is also in readyAds, the
        // model goes back through setModel and bidding is closed for this type. If none of them is
        // in readyAds, canBid stays as it was.
        int compared = faster.size();
        if ( compared > 0) {
            Iterator<AdsData> iterator = faster.iterator();
            int readyCount = 0;
            while (iterator.hasNext()) {
                AdsData data = iterator.next();
                if (readyAds.contains(data)) {
                    readyCount++;
                }
            }

            // 外竞价失败，回调loss地址
            if (readyCount > 0) {

                // setModel runs on a new thread so the caller is not blocked; canBid is closed
                // right away without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        biddingAdapter.setModel(model);
                    };
                }).start();
                DLog.d("AdManager", "checkFBidding", null,type,null, "bidding外竞价失败fbidding send loss ");
                DLog.d("AdManager", "checkFBidding", "fbidding",type,null, "bidding失败... canBid set false;");
                canBidByType.put(type,false);
            } else {
                DLog.d("AdManager", "checkFBidding", null, type, null, "其它,比价未果... ");
            }

        } else{

            DLog.d("AdManager", "checkFBidding", "fbidding", type, null, "集合里没有比bidding高的广告平台..... ");
            DLog.d("AdManager", "checkFBidding", "fbidding", type, null, "bidding胜出...");

            // No network ranks above bidding: bindModel runs on a new thread and bidding closes
            // for this type.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    biddingAdapter.bindModel(model);
                };
            }).start();

            DLog.d("AdManager", "checkFBidding", "fbidding", type, null, "bidding胜出...canBid set false;");
            canBidByType.put(type,false);
        }

    }



    /**
     * Walks every registered adapter of every type: code 0 calls onAdDestroy, 1 calls onAdClose, 2
     * calls onAdShow, and any other code does nothing. Null adapters are skipped.
     */
    public void dispatchLifecycle(int code) {
        if(adaptersByType == null){
            return;
        }
        int typeSize = adaptersByType.size();
        if (typeSize > 0) {
            for (int type = 0; type < typeSize; type++) {
                SparseArray<AdAdapter> adAdapters = adaptersByType.valueAt(type);
                if (adAdapters != null) {
                    int adSize = adAdapters.size();
                    if (adSize > 0) {
                        for (int j = 0; j < adSize; j++) {
                            AdAdapter adapter = adAdapters.valueAt(j);
                            if (adapter != null) {
                                switch (code) {
                                    case 0:
                                        adapter.onAdDestroy();
                                        break;
                                    case 1:
                                        adapter.onAdClose();
                                        break;
                                    case 2:
                                        adapter.onAdShow();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A cache hit returns the existing adapter; otherwise AdFactory builds one, stored under the
     * ad's type and adKey so the next call for the same name and adId reuses it. A null from the
     * factory is returned without registering.
     */
    public AdAdapter getOrCreateAdapter(AdsData data) {
        AdAdapter adapter = getCachedAdapter(data);

        if (adapter == null) {
            adapter = AdFactory.create(data);

            if (adapter == null) {
                return null;
            }

            int typeId = data.type.hashCode();
            SparseArray<AdAdapter> adapters = adaptersByType.get(typeId);
            if (adapters == null) {
                adapters = new SparseArray<>(7);
                adaptersByType.put(typeId, adapters);
            }
            adapters.put(adKey(data), adapter);
        }

        return adapter;
    }

    /**
     * Hash of name, "_" and adId, e.g. name "n" with adId "7" uses "n_7".hashCode(); a null ad
     * maps to 0.
     */
    public int adKey(final AdBase data) {
        return data != null ? (data.name + "_" + data.adId).hashCode() : 0;
    }

    public int getBannerHeight() {
        // Reads the height of the size currently held by the AdMobBanner singleton.
        return AdMobBanner.getInstance().getAdSize().getHeight();
    }

    /**
     * Each callback returns on a null ad, replaces data with what AdConfigService.resolveAd
     * returns, calls the base AdsListener, then does its bookkeeping and forwards to eventListener
     * when one is set; most also reset timing fields first.
     */
    public AdsListener adListener = new AdsListener() {
        public void notifyClicked(AdBase data) {
            if (data == null) {
                return;
            }
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyClicked(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdClicked]: ", data);
            }
            if (eventListener != null) {
                eventListener.onAdClicked(data);
            }
        }

        public void notifyClosed(AdBase data) {
            if (data == null) {
                return;
            }
            // Timing fields are reset on the object the adapter passed, before resolveAd swaps it.
            data.adLoadedTime = 0;
            data.lastLoadFailedTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyClosed(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdClosed]: ", data);
            }
            // Bookkeeping runs before the app's callback, so the reload is already queued when
            // onAdClosed reaches the app.
            handleAdClosed(data);
            if (eventListener != null) {
                eventListener.onAdClosed(data);
            }
            // Closes on the home page skip the bidding reload that other interstitial and video
            // closes get.
            if ("home".equals(data.page)) {
                return;
            }
            if ("interstitial".equals(data.type) || "video".equals(data.type)) { //处理广告状态,只处理插屏和激励视频类型
                loadBiddingAdapter(data.type);
            }
        }

        public void notifyError(AdBase data, String msg, Exception ex) {
            if (data == null) {
                return;
            }
            // The failure time marks this attempt; an ad named "fineadboost" is not recorded in
            // the failed list.
            data.adLoadedTime = 0;
            data.lastLoadFailedTime = System.currentTimeMillis();
            data.adStartLoadTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyError(data, msg, ex);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdError]-----------: ", data);
            }

            if (!"fineadboost".equals(data.name)) {
                addFailedAd(data);
            }

            if (eventListener != null) {
                eventListener.onAdError(data, msg, ex);
            }
            // An ad named "fineboost" stops after the app callback. A failed "fbidding" ad
            // schedules a random-delay retry; a failed interstitial or video from another network
            // changes the field of candidates, so a comparison runs now.
            if ("fineboost".equals(data.name)) {
                return;
            }


           if("fbidding".equals(data.name)) {
               if (DLog.isDebug()) {
                   DLog.d("AdManager", data.type, data.page, "fbidding缓存失败....-> return");
               }
               scheduleBiddingLoad(data.type);
           } else if ("interstitial".equals(data.type) || "video".equals(data.type)) {
            if (DLog.isDebug()) {
                DLog.d("AdManager", data.type, data.page, "在缓存失败里面比价...onAdError");
            }
            checkBidding(data.type);
          }
        }

        public void notifyInit(AdBase data) {
            if (data == null) {
                return;
            }
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyInit(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdInit]: ", data);
            }

            if (eventListener != null) {
                eventListener.onAdInit(data, data.adId);
            }
        }

        public void notifyLoaded(AdBase data) {
            if (data == null) {
                return;
            }
            // Success clears the failure time and, except for "fineadboost", removes the ad from
            // the failed list and queues more loads.
            data.adLoadedTime = System.currentTimeMillis();
            data.lastLoadFailedTime = 0;
            data.adStartLoadTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyLoaded(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdLoadSucceeded]: ", data);
            }

            if (!"fineadboost".equals(data.name)) {
                handleCacheSuccess(data);
            }
            if (eventListener != null) {
                eventListener.onAdLoadSucceeded(data);
            }
            if ("fineboost".equals(data.name)) {
                return;
            }

            // A newly loaded interstitial or video can change the ranking, so the bidding
            // comparison runs again.
            if ("interstitial".equals(data.type) || "video".equals(data.type)) { //处理广告状态,只处理插屏和激励视频类型
                if (DLog.isDebug()) {
                    DLog.d("AdManager", data.type, data.page, "在缓存成功里面比价...onAdLoadSucceeded()");
                }
                checkBidding(data.type);
            }

        }

        public void notifyNoFill(AdBase data) {
            if (data == null) {
                return;
            }
            // Recorded in the failed list like an error, but no bidding retry or comparison
            // follows.
            data.adLoadedTime = 0;
            data.lastLoadFailedTime = System.currentTimeMillis();
            data.adStartLoadTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyNoFill(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdNoFound]: ", data);
            }

            if (!"fineadboost".equals(data.name)) {
                addFailedAd(data);
            }

            if (eventListener != null) {
                eventListener.onAdNoFound(data);
            }


        }

        public void notifyShown(AdBase data) {
            if (data == null) {
                return;
            }
            data.adLoadedTime = 0;
            data.lastLoadFailedTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyShown(data);

            // data is cast to AdsData here, so any ad not named "fineadboost" must be an AdsData;
            // the raised count is saved, and checkBidding skips the network once it reaches
            // max_impressions.
            if (!"fineadboost".equals(data.name)) {
                AdsData adsData = (AdsData) data;
                adsData.current_impressions.had_impressions = adsData.current_impressions.had_impressions + 1;
                AdImpressionsUtil.saveImpressions(adsData);
            }

            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdShow]: ", data);
            }

            // Frequency is reset for this type and page, then the adapter is found through the
            // type's array and adKey and recorded as showing; that array must exist for the lookup
            // to succeed.
            AdCtrlManager.getInstance().resetFrequency(data.type, data.page);

            showingAdapters.put(data.type.hashCode(), adaptersByType.get(data.type.hashCode()).get(adKey(data)));

            // Home and switchin shows do not update adLastTimeMap, in line with their exemption in
            // shouldSkipInterstitial.
            if (!"home".equals(data.page) && !"switchin".equals(data.page)) {
                AdConfigService.getInstance().adLastTimeMap.put(data.type, System.currentTimeMillis());
            }
            if (eventListener != null) {
                eventListener.onAdShow(data);
            }

            // Shows on any page but home close bidding for the type; pending bidding loads and
            // checks are cancelled for every interstitial or video show.
            if ("interstitial".equals(data.type) || "video".equals(data.type)) { //处理广告状态,只处理插屏和激励视频类型
                if (!"home".equals(data.page)) {
                    DLog.d("AdManager", "onAdShow", "fbidding", data.type, null, "展示时不再进行bidding比价... canBid set为 false");
                    canBidByType.put(data.type, false);
                }
                cancelBiddingLoad(data.type);
                cancelBiddingCheck(data.type);
            }

        }

        public void notifyLoadStart(AdBase data) {
            if (data == null) {
                return;
            }
            // Both times are cleared, so an ad in progress reads as neither loaded nor failed.
            data.adLoadedTime = 0;
            data.lastLoadFailedTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyLoadStart(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdStartLoad]: ", data);
            }

            if (eventListener != null) {
                eventListener.onAdStartLoad(data);
            }
        }

        public void notifyViewEnd(AdBase data) {
            if (data == null) {
                return;
            }
            // Only the loaded time is cleared before forwarding; no cache, showing or bidding
            // state changes here.
            data.adLoadedTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyViewEnd(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onAdViewEnd]: ", data);
            }
            if (eventListener != null) {
                eventListener.onAdViewEnd(data);
            }
        }

        public void notifyRewarded(AdBase data) {
            if (data == null) {
                return;
            }
            // As with viewing end, only the loaded time is cleared before the reward reaches the
            // app.
            data.adLoadedTime = 0;
            data = AdConfigService.getInstance().resolveAd(data);
            super.notifyRewarded(data);
            if (DLog.isDebug()) {
                AdDebugLogger.logAdInfo("NGAds_adsListener_[onRewarded]: ", data);
            }
            if (eventListener != null) {
                eventListener.onRewarded(data);
            }
        }
    };

}

/*
 * Decides whether an ad platform's SDK can be used by combining a comma-separated platform list
 * from configuration with a reflection check for one marker class of that SDK. isPlatformAvailable
 * first reads the list string from AppStart.cache, falling back to the LOAD_ADS_PLATFORM manifest
 * metadata on a miss, and splits it into enabledPlatforms. A switch then maps the requested key,
 * including aliases, to its own static state field. The first call for a platform settles that
 * field to 1 or -1, and later calls return the stored answer without reading the list or using
 * reflection again. A non-empty list that omits the platform gives -1 without reflection, while an
 * empty or missing list sends every platform to the reflection check.
 */
package ads.core;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

import java.util.ArrayList;

/**
 * 广告适配器类是否存在检测器类
 * 如果工程中包含对应的广告适配器类，返回true，表示该广告平台可用
 * 检测状态：0 未检测，1 存在，-1 不存在或未配置
 */
public class AdPlatformDetector {


    /**
 * fineadboost 检测
 */
    public static final int FINEADBOOST_HASH = "fineadboost".hashCode();
    /**
     * Written only in the "fineadboost" case, which never consults the configured list, so only
     * the class lookup decides its value.
     */
    private static int fineadboostState = 0;
    /**
 * fine_data 检测
 */
    private static int fineDataState = 0;

    /**
 * admob 检测
 */
    private static int admobState = 0;

    /**
 * facebook 检测
 */
    private static int facebookState = 0;

    /**
 * fbidding 检测
 */
    private static int fbiddingState = 0;

    /**
 * vungle 检测
 */
    private static int vungleState = 0;

    /**
 * unityads 检测
 */
    private static int unityAdsState = 0;

    /**
 * ironsrc 检测
 */
    private static int ironSrcState = 0;

    /**
 * chartboost 检测
 */
    private static int chartboostState = 0;

    /**
 * helium 检测
 */
    private static int heliumState = 0;

    /**
 * inmobi 检测
 */
    private static int inmobiState = 0;

    /**
 * fineboost 检测
 */
    private static int fineboostState = 0;

    /**
 * applovin 检测
 */
    private static int applovinState = 0;

    /**
 * smaato 检测
 */
    private static int smaatoState = 0;

    /**
 * toutiao 检测
 */
    private static int toutiaoState = 0;

    /**
 * mobvista 检测
 */
    private static int mobvistaState = 0;


    /**
     * Raw list string, reassigned from the cache at the start of every call. It is set to ""
     * rather than left null when the manifest has no entry, so "" means no list. It stays null
     * only if an exception stops loading before any value is assigned, and the list checks treat
     * null the same as "".
     */
    private static String platformConfig;
    //LOAD_ADS_PLATFORM 配置中的广告平台列表
    public static ArrayList<String> enabledPlatforms = new ArrayList<>();


    /**
     * Class.forName also runs the class's static initializers. A missing class, or one that cannot
     * be linked or initialised (such as a partly bundled SDK), counts as absent.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError exception) {
        }
        return false;
    }

    /**
     * Returns true only when the platform's marker class could be loaded and the platform is
     * either listed or no list is configured. Unknown keys give false, as do exceptions that stop
     * detection; neither stores a state, so a later call retries.
     */
    public static boolean isPlatformAvailable(final String platform) {
        try {
            // A cache hit skips the manifest read entirely, so after the first successful put the
            // manifest is not consulted again while the cache keeps the value.
            platformConfig = AppStart.cache.getString("load_ads_platform");
            if (platformConfig == null) {
                // ManifestUtils.prepare() runs before every metadata read in this method, and the
                // read uses AppStart.mApp as its context.
                ManifestUtils.prepare();
                platformConfig = ManifestUtils.getMetaData(AppStart.mApp, "LOAD_ADS_PLATFORM");
                if (platformConfig == null) {
                    // Storing "" instead of null gives the cache a non-null value, so a manifest
                    // without the key is still recorded as the answer.
                    platformConfig = "";
                }
                AppStart.cache.put("load_ads_platform", platformConfig);
            }
            // The list is filled only while it is empty. Once filled it is never rebuilt, even if
            // the cached string changes later. With an empty config it stays empty and this block
            // does nothing on each call.
            if (enabledPlatforms.isEmpty()) {
                if (platformConfig != null && !TextUtils.isEmpty(platformConfig)) {
                    // Example: "admob,facebook" yields ["admob", "facebook"]. Spaces are kept, so
                    // "admob, facebook" yields " facebook", which will not match "facebook".
                    // Trailing empty pieces are dropped by split, so "admob," yields just
                    // ["admob"].
                    String[] platformArray = platformConfig.split(",");
                    if (platformArray != null) {
                        for (String p : platformArray) {
                            enabledPlatforms.add(p);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Loading failures are logged only. Detection continues with whatever platformConfig
            // and enabledPlatforms already hold, which may be values from an earlier call.
            DLog.e(e);
        }

        try {
            // Switching on a null String throws NullPointerException, which the catch below turns
            // into a false result.
            switch (platform) {
            // All three keys share admobState and the list name "admob", so listing "a4g" or
            // "adnative" does not enable them. Example: config "facebook" with key "a4g" fails the
            // contains check, the config is non-empty, so admobState becomes -1.
            case "a4g":
            case "admob":
            case "adnative":
                if (admobState == 0) {


                    // Detection continues to reflection when the platform is listed or when there
                    // is no list at all. Only a non-empty list that leaves the platform out takes
                    // the else branch.
                    if (enabledPlatforms.contains("admob") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: admob(adnative)  Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: admob(adnative)  No reflection detection is required.....");
                        }
                        // The -1 is kept in a static field, so adding the platform to the config
                        // later in the same process does not change the answer.
                        admobState = -1;
                        return false;
                    }

                    if (admobState == 0)
                        admobState = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;

                    return admobState == 1 ? true : false;
                }
                // Reached on every call after the first decision; it returns the stored state and
                // checks neither the list nor the class.
                return admobState == 1 ? true : false;
            // Facebook and fbidding have separate state fields and list names, so each must be
            // listed and present on its own.
            case "facebook":
                if (facebookState == 0) {
                    if (enabledPlatforms.contains("facebook") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: facebook Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: facebook No reflection detection is required.....");
                        }
                        facebookState = -1;
                        return false;
                    }
                    if (facebookState == 0)
                        facebookState = isClassPresent("com.facebook.ads.Ad") ? 1 : -1;

                    return facebookState == 1 ? true : false;
                }
                return facebookState == 1 ? true : false;
            // Probes a bidding-kit class rather than the audience network class used for
            // "facebook", so one can be available without the other.
            case "fbidding":
                if (fbiddingState == 0) {
                    if (enabledPlatforms.contains("fbidding") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fbidding Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: fbidding No reflection detection is required.....");
                        }
                        fbiddingState = -1;
                        return false;
                    }

                    if (fbiddingState == 0)
                        fbiddingState = isClassPresent("com.facebook.biddingkit.bidders.BidderWithNotifier") ? 1 : -1;

                    return fbiddingState == 1 ? true : false;
                }
                return fbiddingState == 1 ? true : false;
            // Both keys share vungleState and the list name "vungle". Listing "nvungle" alone does
            // not enable either key.
            case "vungle":
            case "nvungle":
                if (vungleState == 0) {
                    if (enabledPlatforms.contains("vungle") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: vungle(nvungle) Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: vungle(nvungle) No reflection detection is required.....");
                        }
                        vungleState = -1;
                        return false;
                    }
                    if (vungleState == 0)
                        vungleState = isClassPresent("com.vungle.warren.Vungle") ? 1 : -1;

                    return vungleState == 1 ? true : false;
                }
                return vungleState == 1 ? true : false;
            case "unityads":
                if (unityAdsState == 0) {
                    if (enabledPlatforms.contains("unityads") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: unityads Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: unityads No reflection detection is required.....");
                        }
                        unityAdsState = -1;
                        return false;
                    }
                    if (unityAdsState == 0)
                        unityAdsState = isClassPresent("com.unity3d.ads.UnityAds") ? 1 : -1;

                    return unityAdsState == 1 ? true : false;
                }
                return unityAdsState == 1 ? true : false;
            // The marker here is an adapter class, so this check depends on that adapter being
            // bundled.
            case "ironsrc":
                if (ironSrcState == 0) {
                    if (enabledPlatforms.contains("ironsrc") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: ironsrc Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: ironsrc No reflection detection is required.....");
                        }
                        ironSrcState = -1;
                        return false;
                    }
                    if (ironSrcState == 0)
                        ironSrcState = isClassPresent("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;

                    return ironSrcState == 1 ? true : false;
                }
                return ironSrcState == 1 ? true : false;
            case "chartboost":
                if (chartboostState == 0) {
                    if (enabledPlatforms.contains("chartboost") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: chartboost Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: chartboost No reflection detection is required.....");
                        }
                        chartboostState = -1;
                        return false;
                    }
                    if (chartboostState == 0)
                        chartboostState = isClassPresent("com.chartboost.sdk.Chartboost") ? 1 : -1;

                    return chartboostState == 1 ? true : false;
                }
                return chartboostState == 1 ? true : false;
            // Although the marker class sits under a chartboost package, helium has its own state
            // and list name, independent of "chartboost".
            case "helium":
                if (heliumState == 0) {
                    if (enabledPlatforms.contains("helium") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: helium Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: helium No reflection detection is required.....");
                        }
                        heliumState = -1;
                        return false;
                    }
                    if (heliumState == 0)
                        heliumState = isClassPresent("com.chartboost.heliumsdk.HeliumSdk") ? 1 : -1;

                    return heliumState == 1 ? true : false;
                }
                return heliumState == 1 ? true : false;
            case "inmobi":
                if (inmobiState == 0) {
                    if (enabledPlatforms.contains("inmobi") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: inmobi Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: inmobi No reflection detection is required.....");
                        }
                        inmobiState = -1;
                        return false;
                    }
                    if (inmobiState == 0)
                        inmobiState = isClassPresent("com.inmobi.sdk.InMobiSdk") ? 1 : -1;

                    return inmobiState == 1 ? true : false;
                }
                return inmobiState == 1 ? true : false;
            case "fineboost":
                // fineboost uses fineboostState, separate from fineadboostState, so "fineboost"
                // and "fineadboost" are detected independently.
                if (fineboostState == 0) {

                    if (enabledPlatforms.contains("fineboost") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fineboost Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: fineboost No reflection detection is required.....");
                        }
                        fineboostState = -1;
                        return false;
                    }
                    if (fineboostState == 0)
                        fineboostState = isClassPresent("com.fineboost.ads.FineSdk") ? 1 : -1;

                    return fineboostState == 1 ? true : false;
                }
                return fineboostState == 1 ? true : false;
            case "applovin":
                if (applovinState == 0) {
                    if (enabledPlatforms.contains("applovin") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: applovin Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: applovin No reflection detection is required.....");
                        }
                        applovinState = -1;
                        return false;
                    }
                    if (applovinState == 0)
                        applovinState = isClassPresent("com.applovin.sdk.AppLovinSdk") ? 1 : -1;

                    return applovinState == 1 ? true : false;
                }
                return applovinState == 1 ? true : false;
            case "smaato":
                if (smaatoState == 0) {
                    if (enabledPlatforms.contains("smaato") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: smaato Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: smaato No reflection detection is required.....");
                        }
                        smaatoState = -1;
                        return false;
                    }
                    if (smaatoState == 0)
                        smaatoState = isClassPresent("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;

                    return smaatoState == 1 ? true : false;
                }
                return smaatoState == 1 ? true : false;
            case "toutiao":
                if (toutiaoState == 0) {
                    if (enabledPlatforms.contains("toutiao") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: toutiao Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: toutiao No reflection detection is required.....");
                        }
                        toutiaoState = -1;
                        return false;
                    }
                    if (toutiaoState == 0)
                        toutiaoState = isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk") ? 1 : -1;

                    return toutiaoState == 1 ? true : false;
                }
                return toutiaoState == 1 ? true : false;
            // The list name is "mobvista", while the marker class lives in a package with a
            // different name.
            case "mobvista":
                if (mobvistaState == 0) {
                    if (enabledPlatforms.contains("mobvista") || platformConfig == null || platformConfig.equals("")) {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: mobvista Start reflection detection.....");
                        }
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: mobvista No reflection detection is required.....");
                        }
                        mobvistaState = -1;
                        return false;
                    }
                    if (mobvistaState == 0)
                        mobvistaState = isClassPresent("com.mintegral.msdk.MIntegralSDK") ? 1 : -1;

                    return mobvistaState == 1 ? true : false;
                }
                return mobvistaState == 1 ? true : false;
            // Unlike the cases above, fine_data never consults enabledPlatforms. It goes straight
            // to reflection whatever the config says, even though the debug message is worded as
            // for an unlisted platform.
            case "fine_data":
                if (fineDataState == 0) {
                    if (DLog.isDebug()) {
                        DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fine_data Start reflection detection.....");
                    }
                    if (fineDataState == 0)
                        fineDataState = isClassPresent("com.ralvodex.data.DataAgent") ? 1 : -1;

                    return fineDataState == 1 ? true : false;
                }
                return fineDataState == 1 ? true : false;
            // Like fine_data, this key ignores the configured list and relies on the class lookup
            // alone, kept in fineadboostState.
            case "fineadboost":
                if (fineadboostState == 0) {
                    if (DLog.isDebug()) {
                        DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fineadboost Start reflection detection.....");
                    }
                    if (fineadboostState == 0)
                        fineadboostState = isClassPresent("com.ralvodex.adboost.SelfAgent") ? 1 : -1;

                    return fineadboostState == 1 ? true : false;
                }
                return fineadboostState == 1 ? true : false;
            // Keys are case-sensitive, so "AdMob" or an empty string land here and return false
            // without storing any state.
            default:
                return false;
            }
        } catch (Exception e) {
            // Catches exceptions from the switch, such as a null key. A failure raised before a
            // state field is assigned leaves that field at 0, so the next call tries detection
            // again.
            DLog.e(e);
        }

        // Reached only after an exception in the switch; every case returns directly otherwise.
        return false;
    }

}

package com.ralvodex.adboost;

/**
 * Run-time settings of the self-ad library; most come with the data from the ad-config host.
 */
public class AdConfig {

    /** Folder URL of the self-ad data on the ad-config host: {selfAdsUrl}{appkey}, {selfAdsUrl}html/{name}. */
    public static String selfAdsUrl = "https://adconfig.example/v5/selfads/";
    /** Send show/click/close events. */
    public static boolean trackEnabled = true;
    /** Folder of the library's saved data, set on first use. */
    public static String cacheDir;
    /** Folder of the wall pages (morewall.htm, offerwall.htm, taskdetail.htm). */
    public static String htmlDir;
    /** The next home interstitial may show the restart ad (consumed by the first one). */
    public static boolean showOnRestart;
    /** Coins paid per offer coin. */
    public static int exchangeRate = 1;
}

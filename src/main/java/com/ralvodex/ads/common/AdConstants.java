package com.ralvodex.ads.common;

/**
 * Keys of the ad types: each is the hashCode of the type's name, the key AdManager uses.
 */
public class AdConstants {
    public static final int SPLASH_ID = -895866265;        // "splash".hashCode()
    public static final int INTERSTITIAL_ID = 604727084;   // "interstitial".hashCode()
    public static final int BANNER_ID = -1396342996;       // "banner".hashCode()
    public static final int NATIVE_ID = -1052618729;       // "native".hashCode()
    public static final int VIDEO_ID = 112202875;          // "video".hashCode()
    public static final int REWARD_ID = -934326481;        // "reward".hashCode()

    public static final int INTERSTITIAL = INTERSTITIAL_ID;
    public static final int VIDEO = VIDEO_ID;
    public static final int INTERSTITIAL_KEY = INTERSTITIAL_ID;
    public static final int NATIVE_KEY = NATIVE_ID;
    /** The full-screen ad's key in AdManager.showingAdapters. */
    public static final int showingAdKey = INTERSTITIAL_ID;
}

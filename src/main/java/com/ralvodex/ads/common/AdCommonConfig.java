package com.ralvodex.ads.common;

import android.graphics.Color;

/**
 * Switches the host app sets for the ad library.
 */
public class AdCommonConfig {
    public static boolean testMode = false;
    public static boolean versionCheckEnabled = false;
    public static boolean interstitialOnResume = false;
    public static boolean disableFineSplash = false;
    public static boolean childDirected = false;
    /** Put the ad overlays into the activity's content view instead of its decor view. */
    public static boolean useContentView = false;
    public static boolean mixedAudience = false;
    public static int adBackgroundColor = Color.WHITE;
    public static String maxAdContentRating = "";
    public static String rewardId = "";
    public static String testDeviceId = "";
    /** Same setting as testDeviceId under the name one bidder uses. */
    public static String testDevice = "";
}

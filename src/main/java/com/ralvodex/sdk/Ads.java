package com.ralvodex.sdk;

import android.app.Activity;

import com.ralvodex.ads.common.AdCommonConfig;

import ads.core.AdManager;
import ads.core.AdsAgent;

/**
 * Ad calls of the host: banner, rewarded video and switches.
 */
public class Ads {

    /** Banner height in dp. */
    public static Float getBannerHeight() {
        return (float) AdsAgent.getBannerHeight();
    }

    /** Shows the banner in the activity at the gravity position (e.g. Gravity.BOTTOM). */
    public static void showBanner(Activity activity, int position) {
        AdsAgent.showAdAtPosition(activity, position);
    }

    /** Hides the banner. */
    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    /** Shows the rewarded video for the page. */
    public static void showRewardedVideo(String page) {
        AdsAgent.showVideo(page);
    }

    /** Whether a rewarded video is ready for the page. */
    public static boolean isRewardedVideoReady(String page) {
        return AdsAgent.isAdReady(page);
    }

    /** Turns the SDK version check at init on or off. */
    public static void setVersionCheckEnabled(boolean enabled) {
        AdsAgent.setVersionCheckEnabled(enabled);
    }

    /** Test mode: ad-gated steps are skipped. */
    public static boolean isTestMode() {
        return AdCommonConfig.testMode;
    }
}

package com.ralvodex.sdk;

import ads.core.AdsAgent;

/**
 * Rewarded video requests of the host.
 */
public class AdRequest2 {

    public static void showRewardedVideo(String page) {
        AdsAgent.showVideo(page);
    }

    public static boolean isRewardedVideoReady(String page) {
        return AdsAgent.isAdReady(page);
    }
}

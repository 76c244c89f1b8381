package com.ralvodex.ads;

import com.ralvodex.ads.model.AdBase;

/**
 * Host callback for every ad event of the library; a host overrides the events it needs.
 */
public interface AdEventListener {
    default void onAdInit(AdBase ad, String adId) {
    }

    default void onAdStartLoad(AdBase ad) {
    }

    default void onAdLoadSucceeded(AdBase ad) {
    }

    default void onAdNoFound(AdBase ad) {
    }

    default void onAdError(AdBase ad, String msg, Exception e) {
    }

    default void onAdShow(AdBase ad) {
    }

    default void onAdClicked(AdBase ad) {
    }

    default void onAdClosed(AdBase ad) {
    }

    default void onAdViewEnd(AdBase ad) {
    }

    default void onRewarded(AdBase ad) {
    }
}

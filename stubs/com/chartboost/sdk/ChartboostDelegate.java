// Stand-in for Chartboost SDK 8.1: ChartboostDelegate (abstract class with no-op callbacks).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * The Chartboost class in this stub never calls the two click callbacks.
 */
public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }
}

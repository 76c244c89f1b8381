// Stand-in for Chartboost Helium SDK 2.2 (listener shapes as the adapters implement them): HeliumRewardedAdListener.
package com.chartboost.heliumsdk.ad;

public interface HeliumRewardedAdListener {
    void didReward(HeliumRewardedAd ad, String placementName);

    void didClickRewarded(HeliumRewardedAd ad);

    void didCloseRewarded(HeliumRewardedAd ad);

    void didFailAdDisplay(HeliumRewardedAd ad, String placementName, String error);

    void didFailAdLoad(HeliumRewardedAd ad, String placementName, String error);

    void didLoadRewarded(HeliumRewardedAd ad, String placementName);

    void didShowRewarded(HeliumRewardedAd ad, String placementName);
}

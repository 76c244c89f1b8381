// Stand-in for Chartboost Helium SDK 2.2 (listener shapes as the adapters implement them): HeliumInterstitialAdListener.
package com.chartboost.heliumsdk.ad;

/**
 * HeliumInterstitialAd in this stub never calls the click, leave-app or interact callbacks.
 */
public interface HeliumInterstitialAdListener {
    void didClickInterstitial(HeliumInterstitialAd ad);

    void didCloseInterstitial(HeliumInterstitialAd ad, String placementName);

    void didCloseInterstitialLeaveApp(HeliumInterstitialAd ad, String placementName);

    void didFailAdDisplay(HeliumInterstitialAd ad, String placementName, String error);

    void didFailAdLoad(HeliumInterstitialAd ad, String placementName, String error);

    void didInteractOnInterstitial(HeliumInterstitialAd ad, String placementName);

    void didLoadInterstitial(HeliumInterstitialAd ad, String placementName);

    void didShowInterstitial(HeliumInterstitialAd ad, String placementName);
}

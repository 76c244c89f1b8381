// Stand-in for Smaato SDK's com.smaato.sdk.interstitial.EventListener.
package com.smaato.sdk.interstitial;

public interface EventListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(InterstitialError error);

    void onAdError(InterstitialAd interstitialAd, InterstitialError error);

    void onAdOpened(InterstitialAd interstitialAd);

    void onAdClicked(InterstitialAd interstitialAd);

    void onAdClosed(InterstitialAd interstitialAd);
}

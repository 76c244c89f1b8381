// Stand-in for the fineboost house-ads SDK's interstitial show listener.
package com.fineboost.ads;

public interface InterstitialAdListener {
    void onAdOpen();

    void onAdClick();

    void onAdClose();

    void onAdError(String reason);
}

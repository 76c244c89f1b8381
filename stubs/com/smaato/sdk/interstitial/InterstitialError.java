// Stand-in for Smaato SDK's com.smaato.sdk.interstitial.InterstitialError.
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    NO_AD_AVAILABLE,
    INVALID_REQUEST,
    AD_UNLOADED
}

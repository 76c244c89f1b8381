// Stand-in for AppLovin SDK 9.12: AppLovinAdDisplayListener.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}

// Stand-in for AppLovin SDK 9.12: AppLovinAdClickListener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

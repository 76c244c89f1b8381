// Stand-in for AppLovin SDK 9.12: AppLovinAd.
package com.applovin.sdk;

public interface AppLovinAd {
}

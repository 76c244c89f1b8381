// Stand-in for AppLovin SDK 9.12: AppLovinAdViewDisplayErrorCode.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}

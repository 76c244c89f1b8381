// Stand-in for ironSource SDK's com.ironsource.mediationsdk.utils.IronSourceUtils (SDK version only).
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "7.1.0.1";
    }
}

// Stand-in for Unity Ads SDK's com.unity3d.ads.BuildConfig (version read by reflection).
package com.unity3d.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.6.0";
}

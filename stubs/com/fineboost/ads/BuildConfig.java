// Stand-in for the fineboost house-ads SDK's com.fineboost.ads.BuildConfig (version read by reflection).
package com.fineboost.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.8";
}

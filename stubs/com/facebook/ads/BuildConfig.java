// Stand-in for Facebook Audience Network SDK 6.2: BuildConfig (version read by reflection).
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.2.0";
}

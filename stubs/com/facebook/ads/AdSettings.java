// Stand-in for Facebook Audience Network SDK 6.2: AdSettings.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    /**
     * These settings are stored but never read here.
     */
    private static final Set<String> testDevices = new HashSet<>();
    private static boolean mixedAudience;

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setMixedAudience(boolean value) {
        mixedAudience = value;
    }
}

// Stand-in for AppLovin SDK 9.12: AppLovinPrivacySettings.
package com.applovin.sdk;

import android.content.Context;

/**
 * Values are only stored; the real SDK applies them.
 */
public class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;
    private static boolean hasUserConsent;

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

}

// Stand-in for Smaato SDK's com.smaato.sdk.core.SmaatoSdk (init always succeeds; age and version).
package com.smaato.sdk.core;

import android.app.Application;

import adstub.PlaceholderScreen;

public class SmaatoSdk {
    private static boolean initialized;
    private static Integer age;

    /**
     * Ignores config and publisher id; only marks the SDK initialized.
     */
    public static void init(Application application, Config config, String publisherId) {
        PlaceholderScreen.track(application);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAge(Integer userAge) {
        age = userAge;
    }

    public static String getVersion() {
        return "21.5.3";
    }
}

// Stand-in for com.fineboost.analytics.platform.PlatformManager of the fineboost analytics SDK (not
// on any registry): whether an analytics platform's SDK is in the app.
package com.fineboost.analytics.platform;

public class PlatformManager {

    /** "adjust": the Adjust SDK class loads; other names: false. */
    public static boolean isPlatformSdkIn(String name) {
        if ("adjust".equals(name)) {
            try {
                Class.forName("com.adjust.sdk.Adjust");
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }
}

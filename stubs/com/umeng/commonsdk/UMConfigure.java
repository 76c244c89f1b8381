// Stand-in for the Umeng common SDK's UMConfigure: no reporting, it only records that init ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;

    /** A null pushSecret is fine; the app key and channel would come from the manifest meta-data. */
    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}

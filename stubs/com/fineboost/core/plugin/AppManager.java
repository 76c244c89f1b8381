// Stand-in for com.fineboost.core.plugin.AppManager of the fineboost core SDK (not on any registry):
// whether this device is registered as a test device.
package com.fineboost.core.plugin;

import android.content.Context;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /** Set by the host (or a test) for a test device. */
    public boolean testDevice = false;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public boolean isTestDeviceDebugModle(Context context) {
        return testDevice;
    }
}

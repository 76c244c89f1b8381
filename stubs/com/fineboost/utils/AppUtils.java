// Stand-in for com.fineboost.utils.AppUtils of the fineboost SDK (not on any registry):
// manifest meta-data and package helpers.
package com.fineboost.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The application meta-data value as text, or null if absent. */
    public static String getMetaDataInApp(Context context, String key) {
        Bundle data = context == null ? null : metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The application meta-data value as an int, 0 if absent or not a number. */
    public static int getMetaDataByInt(Context context, String key) {
        Bundle data = context == null ? null : metaData(context);
        Object value = data == null ? null : data.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A boolean meta-data switch (true, or "true"); false if absent. */
    public static boolean getMetaDataInDeubg(Context context, String key) {
        Bundle data = context == null ? null : metaData(context);
        Object value = data == null ? null : data.get(key);
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstallPackage(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

// Stand-in for com.fineboost.utils.DLog of the fineboost SDK (not on any registry): debug logging
// over android.util.Log. Debug output is on when the system property "fineboost.debug" is true or
// setDebug(true) is called.
package com.fineboost.utils;

import android.util.Log;

public class DLog {
    private static final String TAG = "FineBoost";
    private static boolean debug = Boolean.getBoolean("fineboost.debug");

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /** Joins the parts with " | " (nulls dropped), e.g. tag, action, name, type, page, message. */
    public static void d(String first, String... more) {
        if (!debug) {
            return;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(first));
        if (more != null) {
            for (String part : more) {
                if (part != null) {
                    sb.append(" | ").append(part);
                }
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    /** A flow checkpoint message (logged in debug only). */
    public static void fc(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}

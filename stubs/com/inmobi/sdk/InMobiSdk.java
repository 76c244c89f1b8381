// Stand-in for InMobi SDK 9.x: InMobiSdk. Init always succeeds (callback posted on the main thread).
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import adstub.PlaceholderScreen;

public class InMobiSdk {
    private static LogLevel logLevel = LogLevel.NONE;

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    public static String getVersion() {
        return "9.0.7";
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consent, final SdkInitializationListener listener) {
        PlaceholderScreen.track(context);
        if (listener != null) PlaceholderScreen.post(() -> listener.onInitializationComplete(null));
    }
}

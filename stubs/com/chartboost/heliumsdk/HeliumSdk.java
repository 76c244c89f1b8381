// Stand-in for Chartboost Helium SDK 2.2 (listener shapes as the adapters implement them): HeliumSdk. Start always succeeds (callback posted on the main thread).
package com.chartboost.heliumsdk;

import android.content.Context;

import adstub.PlaceholderScreen;

public class HeliumSdk {
    private static boolean subjectToCoppa;
    private static boolean subjectToGDPR;
    private static boolean debugMode;

    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }

    public static String getVersion() {
        return "2.2.0";
    }

    public static void setSubjectToCoppa(boolean value) {
        subjectToCoppa = value;
    }

    public static void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public static void start(Context context, String appId, String appSignature, final HeliumSdkListener listener) {
        PlaceholderScreen.track(context);
        if (listener != null) PlaceholderScreen.post(() -> listener.didInitialize(null));
    }
}

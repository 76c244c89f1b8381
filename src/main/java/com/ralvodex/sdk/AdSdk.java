package com.ralvodex.sdk;

import android.app.Activity;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;

import ads.core.AdManager;
import ads.core.AdsAgent;

/**
 * The ad library's entry point for the host activity: init and lifecycle.
 */
public class AdSdk {

    /** Seconds to wait after the config before the first ad loads (0..60). */
    public static void setMode(int seconds) {
        AdsAgent.setDelayTime(seconds);
    }

    /**
     * Starts the ad library on the main thread: with the SHOW_AGE_POLICY meta-data the age dialog
     * comes first (its Yes starts the library), otherwise it starts at once. The core fetches the
     * app config first.
     */
    public static void init(Activity activity, InitListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        AppStart.requestAppConfig();
        if (AppUtils.getMetaDataInApp(activity, "SHOW_AGE_POLICY") != null) {
            AdsAgent.checkAgePolicy(activity);
        } else {
            AdsAgent.init(activity.getApplicationContext());
        }
        if (listener != null) {
            listener.onEnd();
        }
    }

    /** Inits the SDKs that need an activity and, with the age policy, loads the splash config. */
    public static void onInitEnd(Activity activity) {
        AdsAgent.onStart(activity);
        AdsAgent.initSplash(activity);
    }

    /** Resumes the adapters and banner/native views; may show the switch-in interstitial. */
    public static void onResume(Activity activity) {
        AdsAgent.onResume(activity);
        AdManager.getInstance().onResume(activity);
    }

    /** Pauses the adapters (the banner stays; callers hide it themselves). */
    public static void onPause(Activity activity) {
        AdManager.getInstance().pauseAdapters(activity);
        AdManager.getInstance().onPause(activity);
    }

    /**
     * Detaches the container view and releases the adapters; only for the task's root activity, so
     * a duplicate activity that finishes at once leaves the running one's ads alone.
     */
    public static void onDestroy(Activity activity) {
        if (!activity.isTaskRoot()) {
            return;
        }
        AdsAgent.onDestroy(activity);
    }

    public static void setPrivacyAccepted(boolean accepted) {
        Constant.agreePolicy = accepted;
        Constant.confirm_gdpr = accepted;
    }
}

// Stand-in for ironSource SDK's com.ironsource.mediationsdk.IronSource (demand-only mode).
// Init succeeds; a load with an empty instance id fails through the listener, any other load succeeds
// (callbacks posted on the main thread); a show opens the shared placeholder screen.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

import adstub.PlaceholderScreen;

public class IronSource {

    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL}

    private static ISDemandOnlyRewardedVideoListener rvListener;
    private static ISDemandOnlyInterstitialListener isListener;
    private static Activity activity;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyVideos = new HashSet<>();

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rvListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        isListener = listener;
    }

    /**
     * The app key and ad units are ignored and nothing is contacted here, unlike the SDK; later
     * loads then succeed for any non-empty instance id.
     */
    public static void initISDemandOnly(Activity act, String appKey, AD_UNIT... units) {
        if (act != null) {
            activity = act;
            PlaceholderScreen.track(act);
        }
    }

    public static void onPause(Activity act) {
    }

    public static void onResume(Activity act) {
        if (act != null) {
            activity = act;
            PlaceholderScreen.track(act);
        }
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        PlaceholderScreen.post(() -> {
            if (isListener == null) return;
            if (TextUtils.isEmpty(instanceId)) {
                isListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(510, "empty instance id"));
            } else {
                readyInterstitials.add(instanceId);
                isListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            PlaceholderScreen.post(() -> {
                if (isListener != null) isListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
            });
            return;
        }
        boolean shown = PlaceholderScreen.show(activity, "ironSource", () -> {
            if (isListener != null) isListener.onInterstitialAdOpened(instanceId);
        }, () -> {
            if (isListener != null) isListener.onInterstitialAdClosed(instanceId);
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (isListener != null) isListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(520, "no activity"));
            });
        }
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        PlaceholderScreen.post(() -> {
            if (rvListener == null) return;
            if (TextUtils.isEmpty(instanceId)) {
                rvListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(510, "empty instance id"));
            } else {
                readyVideos.add(instanceId);
                rvListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!readyVideos.remove(instanceId)) {
            PlaceholderScreen.post(() -> {
                if (rvListener != null) rvListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
            });
            return;
        }
        boolean shown = PlaceholderScreen.show(activity, "ironSource", () -> {
            if (rvListener != null) rvListener.onRewardedVideoAdOpened(instanceId);
        }, () -> {
            if (rvListener != null) {
                // The reward is granted on every close here, however long the screen stayed open,
                // unlike the SDK, which rewards only a completed video.
                rvListener.onRewardedVideoAdRewarded(instanceId);
                rvListener.onRewardedVideoAdClosed(instanceId);
            }
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (rvListener != null) rvListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(520, "no activity"));
            });
        }
    }
}

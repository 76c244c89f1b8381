// Stand-in for Chartboost SDK 8.1: Chartboost. Start always succeeds; caching an empty location fails, any other
// location is cached (callbacks posted on the main thread); show opens the placeholder screen.
package com.chartboost.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import adstub.PlaceholderScreen;

public class Chartboost {
    private static final ChartboostDelegate NO_DELEGATE = new ChartboostDelegate() { };
    private static ChartboostDelegate delegate = NO_DELEGATE;
    private static Context context;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    public enum CBPIDataUseConsent {
        NO_BEHAVIORAL, YES_BEHAVIORAL
    }

    public static String getSDKVersion() {
        return "8.1.0";
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d != null ? d : NO_DELEGATE;
    }

    /**
     * The consent is ignored in this stub, whereas Chartboost stores it and applies it to data
     * use.
     */
    public static void setPIDataUseConsent(Context c, CBPIDataUseConsent consent) {
    }

    public static void startWithAppId(Context c, String appId, String appSignature) {
        context = c;
        PlaceholderScreen.track(c);
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    /**
     * No request is made: any non-empty location is cached after one main-thread post, whereas
     * Chartboost can fail to load on network errors or no fill.
     */
    public static void cacheInterstitial(final String location) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.remove(location)) return;
        PlaceholderScreen.show(context, "Chartboost", () -> delegate.didDisplayInterstitial(location),
                () -> delegate.didDismissInterstitial(location));
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location)) return;
        PlaceholderScreen.show(context, "Chartboost", () -> delegate.didDisplayRewardedVideo(location), () -> {
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
        });
    }
}

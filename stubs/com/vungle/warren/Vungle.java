// Stand-in for Vungle SDK's com.vungle.warren.Vungle. Init with a non-empty app id succeeds; a load with an
// empty placement id fails through the callback, any other load succeeds (callbacks posted on the main thread);
// playAd opens the shared placeholder screen (start, then on close reward and end).
package com.vungle.warren;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import adstub.PlaceholderScreen;

public class Vungle {

    public enum Consent {OPTED_IN, OPTED_OUT}

    static Context appContext;
    static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static Consent consent;

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        // Only stores the status; the message version is dropped and no ad behaves differently.
        consent = status;
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        if (context != null) appContext = context.getApplicationContext();
        PlaceholderScreen.track(context);
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                if (callback != null) callback.onError(new VungleException(2, "empty app id"));
                return;
            }
            initialized = true;
            if (callback != null) callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        PlaceholderScreen.post(() -> {
            // Succeeds even before init; Vungle's SDK reports a not-initialized error then.
            if (TextUtils.isEmpty(placementId)) {
                if (callback != null) callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "empty placement id"));
                return;
            }
            loaded.add(placementId);
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            PlaceholderScreen.post(() -> {
                if (callback != null) callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY, "no ad to play"));
            });
            return;
        }
        boolean shown = PlaceholderScreen.show(appContext, "Vungle", () -> {
            if (callback != null) {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
            }
        }, () -> {
            if (callback != null) {
                // Every close counts as watched to the end: reward and completion are always
                // reported, and no click or leave-app event is ever sent, unlike Vungle's SDK.
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (callback != null) callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY, "no activity"));
            });
        }
    }

    /** A loaded native ad for the placement, or null when none is loaded. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!canPlayAd(placementId) || appContext == null) return null;
        return new VungleNativeAd(appContext, placementId, callback);
    }
}

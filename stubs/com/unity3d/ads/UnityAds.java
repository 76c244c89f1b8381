// Stand-in for Unity Ads SDK's com.unity3d.ads.UnityAds (3.x listener API). Init with a non-empty game id
// succeeds; afterwards every non-empty placement is ready (placements asked for before init are announced
// ready once it completes), an empty placement is never ready; show opens the shared placeholder screen.
// Callbacks are posted on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import adstub.PlaceholderScreen;

public class UnityAds {

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum PlacementState {READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL}

    public enum UnityAdsError {NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR}

    public enum UnityAdsInitializationError {INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED}

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static final Set<String> waiting = new LinkedHashSet<>();
    private static final Set<String> showing = new HashSet<>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        PlaceholderScreen.track(context);
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                if (listener != null) listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                return;
            }
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
            List<String> ready = new ArrayList<>(waiting);
            waiting.clear();
            for (String placementId : ready) {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    if (l instanceof IUnityAdsExtendedListener) {
                        ((IUnityAdsExtendedListener) l).onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY);
                    }
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        if (TextUtils.isEmpty(placementId)) return false;
        if (!initialized) {
            waiting.add(placementId);
            return false;
        }
        return !showing.contains(placementId);
    }

    /**
     * Reports only whether init finished; Unity's no-argument isReady asks about the default
     * placement.
     */
    public static boolean isReady() {
        return initialized;
    }

    /**
     * A null placement is never ready here, so this always posts SHOW_ERROR, whereas Unity shows
     * the default placement.
     */
    public static void show(Activity activity) {
        show(activity, null);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            error(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId);
            return;
        }
        showing.add(placementId);
        boolean shown = PlaceholderScreen.show(activity, "Unity Ads", () -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsStart(placementId);
        }, () -> {
            showing.remove(placementId);
            // Every finish reports COMPLETED; Unity also reports SKIPPED or ERROR.
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
        if (!shown) {
            showing.remove(placementId);
            error(UnityAdsError.SHOW_ERROR, "no activity to show " + placementId);
        }
    }

    private static void error(final UnityAdsError error, final String message) {
        PlaceholderScreen.post(() -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsError(error, message);
        });
    }
}

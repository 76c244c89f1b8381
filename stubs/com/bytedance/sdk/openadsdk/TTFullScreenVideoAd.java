// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTFullScreenVideoAd: shown as the shared placeholder screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderScreen;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Closing always reports a completed video, and onAdVideoBarClick and onSkippedVideo are never
     * called, though Pangle reports bar clicks and skips.
     */
    public void showFullScreenVideoAd(Activity activity) {
        PlaceholderScreen.show(activity, "Pangle", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}

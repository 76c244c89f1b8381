// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd: shown as the shared placeholder screen;
// closing it completes the video and verifies the reward before the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderScreen;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        boolean shown = PlaceholderScreen.show(activity, "Pangle", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
                // Always verified, with amount 1 and name reward, however little was watched,
                // unlike Pangle, which reports the ad's own reward verdict and values.
                listener.onRewardVerify(true, 1, "reward");
                listener.onAdClose();
            }
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (listener != null) listener.onVideoError();
            });
        }
    }
}

// Stand-in for Mintegral SDK's rewarded video handler: a load with an empty unit id fails, any other load
// succeeds (callbacks posted on the main thread); show opens the shared placeholder screen and, on close,
// reports a completed view with the reward.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class MTGRewardVideoHandler {
    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
        PlaceholderScreen.track(activity);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                ready = false;
                if (listener != null) listener.onVideoLoadFail("empty unit id");
                return;
            }
            ready = true;
            if (listener != null) listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        show(rewardId, null);
    }

    public void show(final String rewardId, String userId) {
        if (!ready) {
            PlaceholderScreen.post(() -> {
                if (listener != null) listener.onShowFail("no ad to show");
            });
            return;
        }
        ready = false;
        boolean shown = PlaceholderScreen.show(activity, "Mintegral", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete(unitId);
                listener.onAdClose(true, rewardId, 1f);
            }
        });
        if (!shown) {
            PlaceholderScreen.post(() -> {
                if (listener != null) listener.onShowFail("no activity");
            });
        }
    }
}

// Stand-in for InMobi SDK 9.x: InMobiInterstitial (also used for rewarded placements); show opens the placeholder
// screen (will-display, displayed, impression) and unlocks the rewards when it is closed.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderScreen;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.INVALID_PLACEMENT);
                return;
            }
            AdMetaInfo info = new AdMetaInfo();
            listener.onAdFetchSuccessful(this, info);
            ready = true;
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        boolean shown = PlaceholderScreen.show(context, "InMobi", () -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
        }, () -> {
            // Rewards are unlocked on every close here, for any placement, while the SDK calls
            // onRewardsUnlocked only for rewarded placements that met their completion rule.
            Map<Object, Object> rewards = new HashMap<>();
            rewards.put("reward", 1);
            listener.onRewardsUnlocked(this, rewards);
            listener.onAdDismissed(this);
        });
        if (!shown) listener.onAdDisplayFailed(this);
    }
}

// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): rewarded.RewardedAd (legacy constructor form); show opens the placeholder screen
// and grants the reward when it is closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import adstub.PlaceholderScreen;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        PlaceholderScreen.track(context);
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onRewardedAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit id"));
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not ready"));
            return;
        }
        loaded = false;
        final RewardItem item = new RewardItem() { };
        // The reward is granted on every close here, however briefly the placeholder stayed open,
        // unlike the SDK, which grants it only after enough of the ad is watched.
        if (!PlaceholderScreen.show(activity, "AdMob", callback::onRewardedAdOpened, () -> {
            callback.onUserEarnedReward(item);
            callback.onRewardedAdClosed();
        })) {
            callback.onRewardedAdFailedToShow(new AdError(0, "No activity to show the ad"));
        }
    }
}

// Stand-in for the fineboost house-ads SDK's rewarded video show listener.
package com.fineboost.ads;

public interface RewardVideoAdListener {
    void onRewarded();

    void onReward();

    void onAdVideoShowEnd();

    void onAdError(String reason);
}

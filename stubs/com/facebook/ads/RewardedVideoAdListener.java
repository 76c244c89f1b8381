// Stand-in for Facebook Audience Network SDK 6.2: RewardedVideoAdListener.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}

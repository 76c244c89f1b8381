package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Declares no members; every reward callback keeps the interface's own behaviour.
 */
class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
}

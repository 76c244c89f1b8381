package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Reports the shown, click, reward and close events of a ToutiaoVideoAdapter's video.
 */
class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    private final ToutiaoVideoAdapter adapter;

    RewardInteractionListener(ToutiaoVideoAdapter instance) {
        this.adapter = instance;
    }

    @Override
    public void onAdShow() {
        adapter.state.notifyShown(adapter.getAdBase());
    }

    @Override
    public void onAdVideoBarClick() {
        adapter.state.notifyClicked(adapter.getAdBase());
    }

    @Override
    public void onAdClose() {
        adapter.state.notifyClosed(adapter.getAdBase());
    }

    @Override
    public void onVideoComplete() {
        adapter.state.notifyViewEnd(adapter.getAdBase());
    }

    @Override
    public void onVideoError() {
        adapter.loading = false;
        adapter.state.notifyError(adapter.getAdBase(), "Toutiao video play error", null);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // The reward is reported only for a verified reward on autoPlay adapters, before the close.
        if (rewardVerify && adapter.autoPlay) {
            adapter.state.notifyRewarded(adapter.getAdBase());
        }
    }

    @Override
    public void onSkippedVideo() {
    }
}

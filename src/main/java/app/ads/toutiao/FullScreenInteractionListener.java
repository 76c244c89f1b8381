/*
 * Forwards show, click, close and completion callbacks from a full-screen video ad to the owning
 * ToutiaoInterstitialAdapter's state, each tagged with that adapter's getAdBase(). It changes none
 * of the adapter's flags.
 */
package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Reports the shown, click and close events of a ToutiaoInterstitialAdapter's full-screen video.
 */
class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private final ToutiaoInterstitialAdapter adapter;

    FullScreenInteractionListener(ToutiaoInterstitialAdapter instance) {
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
        // Completion is reported as a view-end event, separate from the close reported in
        // onAdClose.
        adapter.state.notifyViewEnd(adapter.getAdBase());
    }

    /**
     * Skipping sends nothing to state.
     */
    @Override
    public void onSkippedVideo() {
    }
}

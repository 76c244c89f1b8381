/*
 * Receives the load result of a full-screen video request and writes it into the package-visible
 * fields of the ToutiaoInterstitialAdapter. On success it stores the ad in fullScreenVideoAd and
 * sets loading. On error it clears both flags and reports the code and message. The cached
 * callback does nothing.
 */
package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

    private final ToutiaoInterstitialAdapter adapter;

    FullScreenVideoListener(ToutiaoInterstitialAdapter instance){
        this.adapter = instance;
    }

    @Override
    public void onError(int code, String message) {
        adapter.loadStarted = false;
        adapter.loading = false;
        // The code and message are joined with an underscore, so code 5 with message "x" gives
        // "5_x".
        adapter.state.notifyError(adapter.getAdBase(), code + "_" + message, null);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        adapter.fullScreenVideoAd = ad;
        adapter.loadStarted = false;
        adapter.loading = true;
        adapter.state.notifyLoaded(adapter.getAdBase());
    }

    /**
     * Readiness is set when the load completes, not when the video is cached; this callback is
     * ignored.
     */
    @Override
    public void onFullScreenVideoCached() {
    }
}

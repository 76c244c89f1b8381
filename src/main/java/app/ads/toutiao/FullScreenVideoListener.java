package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Package-private full-screen video load listener, constructed with a ToutiaoInterstitialAdapter.
 */
class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

    FullScreenVideoListener(ToutiaoInterstitialAdapter instance){

    }
}

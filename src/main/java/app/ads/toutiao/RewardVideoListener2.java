package app.ads.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Package-private reward video load listener, constructed with a ToutiaoVideoAdapter.
 */
class RewardVideoListener2 implements TTAdNative.RewardVideoAdListener{

    RewardVideoListener2(ToutiaoVideoAdapter instance){

    }

}

// Stand-in for Pangle SDK's com.bytedance.sdk.openadsdk.TTAdNative: a load with an empty code id fails through
// onError, any other load hands the ad to the listener (posted on the main thread).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import adstub.PlaceholderScreen;

public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
        PlaceholderScreen.track(context);
    }

    /**
     * No request is made: after one main-thread post any non-empty code id loads and caches at
     * once, unlike Pangle, which fetches the ad and can fail on network errors or no fill.
     */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        PlaceholderScreen.post(() -> {
            if (listener == null) return;
            if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(40006, "empty code id");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        PlaceholderScreen.post(() -> {
            if (listener == null) return;
            if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(40006, "empty code id");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }
}

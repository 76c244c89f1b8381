package com.cyroren.nodraw3d.ads.impl;

import com.ralvodex.ads.AdEventListener;
import com.ralvodex.ads.model.AdBase;

import ads.core.AdsAgent;

/**
 * The app's link to the ad library: passes rewards to the registered callback.
 */
public class RewardAdManager {

    /** Called when a rewarded ad has been watched. */
    public interface AdCallback {
        void onAdDone();
    }

    private volatile AdCallback callback;

    /** Sets test mode and listens for rewards. */
    public void setup(Boolean debug) {
        AdsAgent.setTestMode(debug != null && debug);
        AdsAgent.setAdListener(new AdEventListener() {
            @Override
            public void onRewarded(AdBase ad) {
                AdCallback cb = callback;
                if (cb != null) {
                    cb.onAdDone();
                }
            }
        });
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }
}

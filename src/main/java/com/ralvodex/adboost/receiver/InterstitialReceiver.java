/*
 * Turns one interstitial ad's displayed, clicked and dismissed event names into AdListener calls.
 * The names and uniqueId are passed to the AdBroadcastReceiver base, and onEvent handles one name
 * at a time.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.InterstitialAd;

/**
 * Passes the interstitial screen's displayed / clicked / dismissed broadcasts to the listener.
 */
public class InterstitialReceiver extends AdBroadcastReceiver {

    private final InterstitialAd ad;
    private final AdListener listener;

    public InterstitialReceiver(Context context, String uniqueId, InterstitialAd ad, AdListener listener) {
        super(context, uniqueId, "interstitial.displayed", "interstitial.clicked", "interstitial.dismissed");
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        // With no listener, every event is dropped.
        if (listener == null) {
            return;
        }
        // Any name other than displayed or clicked, including dismissed, is reported as closed.
        switch (event) {
            case "interstitial.displayed":
                listener.onAdShown(ad);
                break;
            case "interstitial.clicked":
                listener.onAdClicked(ad);
                break;
            default:
                listener.onAdClosed(ad);
                break;
        }
    }
}

package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.formats.AdEventListener;
import com.ralvodex.adboost.formats.ExitAd;

/**
 * Passes the exit prompt's answers to the listener: "no" dismisses the prompt (onAdDismissed),
 * "exit" asks for leaving the app (onAdRequested); a tap on its ad is onAdClicked.
 */
public class ExitReceiver extends AdBroadcastReceiver {

    private final ExitAd ad;
    private final AdEventListener listener;

    public ExitReceiver(Context context, String uniqueId, ExitAd ad, AdEventListener listener) {
        super(context, uniqueId, "interstitial.no.clicked", "interstitial.exit.clicked", "interstitial.clicked");
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case "interstitial.no.clicked":
                listener.onAdDismissed(ad);
                break;
            case "interstitial.exit.clicked":
                listener.onAdRequested(ad);
                break;
            default:
                listener.onAdClicked(ad);
                break;
        }
    }
}

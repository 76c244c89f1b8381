/*
 * Turns one offer-wall ad's displayed and dismissed event names into AdListener shown and closed
 * calls. The names are handed to the base together with uniqueId.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.OfferAd;

/**
 * Passes the offer wall's displayed / dismissed broadcasts to the listener.
 */
public class OfferAdReceiver extends AdBroadcastReceiver {

    private final OfferAd ad;
    private final AdListener listener;

    public OfferAdReceiver(Context context, String uniqueId, OfferAd ad, AdListener listener) {
        super(context, uniqueId, "offer.displayed", "offer.dismissed");
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        // Only the displayed name counts as shown; every other name, dismissed included, is
        // reported as closed.
        if ("offer.displayed".equals(event)) {
            listener.onAdShown(ad);
        } else {
            listener.onAdClosed(ad);
        }
    }
}

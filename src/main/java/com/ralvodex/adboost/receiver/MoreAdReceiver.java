/*
 * Turns one more-wall ad's displayed and dismissed event names into AdListener shown and closed
 * calls. The names are handed to the base together with uniqueId.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.MoreAd;

/**
 * Passes the more wall's displayed / dismissed broadcasts to the listener.
 */
public class MoreAdReceiver extends AdBroadcastReceiver {

    private final MoreAd ad;
    private final AdListener listener;

    public MoreAdReceiver(Context context, String uniqueId, MoreAd ad, AdListener listener) {
        super(context, uniqueId, "more.displayed", "more.dismissed");
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        // Only the displayed name counts as shown; any other name, including dismissed, counts as
        // closed.
        if ("more.displayed".equals(event)) {
            listener.onAdShown(ad);
        } else {
            listener.onAdClosed(ad);
        }
    }
}

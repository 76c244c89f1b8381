/*
 * Registers an ExitReceiver tagged with a per-instance id and reports loaded right away, with no
 * network or data check. The receiver is built once with the listener held at that moment, so the
 * listener must be set before the first load.
 */
package com.ralvodex.adboost.formats;

import android.content.Context;

import com.ralvodex.adboost.receiver.ExitReceiver;

import java.util.UUID;

public class ExitAd implements AdLoadable {

    private final String uniqueId = UUID.randomUUID().toString();
    private ExitReceiver exitReceiver;
    private AdEventListener listener;

    public void load(Context context) {
        if (exitReceiver == null) {
            exitReceiver = new ExitReceiver(context, uniqueId, this, listener);
        }
        // Runs on every load, including repeats that reuse the existing receiver.
        exitReceiver.register();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

}

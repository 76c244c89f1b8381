/*
 * Listens for one showing's broadcasts and hands each matching event name to the subclass's
 * onEvent. register and unregister share the registered flag under the object's lock, so repeated
 * calls do nothing; events arrive only between them.
 */
package com.ralvodex.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fineboost.utils.DLog;

/**
 * Base of the receivers of one ad showing: it listens, registered at run time, to
 * "<package>.<event>:<unique id>" broadcasts sent by the ad screens and passes the event name on.
 */
abstract class AdBroadcastReceiver extends BroadcastReceiver {

    private final Context context;
    private final String uniqueId;
    private final String[] events;
    private boolean registered;

    AdBroadcastReceiver(Context context, String uniqueId, String... events) {
        // The application context is used when there is one, so the registration is not tied to
        // the activity that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uniqueId = uniqueId;
        this.events = events;
    }

    /** Starts listening; a second call while registered does nothing. */
    public synchronized void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : events) {
            filter.addAction(action(event));
        }
        // From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED keeps out broadcasts
        // from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        // The flag is cleared first, so if the context rejects the call (logged) a later register
        // still runs.
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            DLog.e(e);
        }
    }

    private String action(String event) {
        // For example, package "a.b", event "interstitial.clicked" and id "x" give
        // "a.b.interstitial.clicked:x".
        return context.getPackageName() + "." + event + ":" + uniqueId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        for (String event : events) {
            if (action(event).equals(intent.getAction())) {
                onEvent(event);
                return;
            }
        }
    }

    abstract void onEvent(String event);
}

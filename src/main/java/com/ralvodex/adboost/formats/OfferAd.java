/*
 * Shows an offer wall in AdActivity with view type 2 for a given task number, linked to
 * OfferAdReceiver through uniqueId. load requires the network and offers for task 0, then creates
 * the receiver once, registers it and reports onAdLoaded. show depends on the context stored by
 * load, and destroy unregisters the receiver.
 */
package com.ralvodex.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.receiver.OfferAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OfferAd implements AdLoadable {
    private final String uniqueId = UUID.randomUUID().toString();
    private OfferAdReceiver receiver = null;
    private AdListener listener;
    private Context context;

    /**
     * True only if the cache directory exists and the repository returns a non-empty offer list
     * for the task; any exception counts as false.
     */
    public static boolean hasOffers(int task) {
        try {
            File file = new File(AdConfig.cacheDir);
            if (!file.exists()) {
                return false;
            }
            List<SelfAdData> offers = AdDataRepository.getOffers(task);
            return offers != null && offers.size() > 0;
        } catch (Exception e) {
            DLog.e("hasOffer error", e);
            return false;
        }
    }

    public void load(Context context) {
        this.context = context;
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        // Only task 0 is checked here, so show with another task number launches without its own
        // check.
        if (!hasOffers(0)) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NO_FILL);
            }
            return;
        }
        if (receiver == null) {
            // Captures the listener at construction, so it should be set before the first load.
            receiver = new OfferAdReceiver(context, uniqueId, this, listener);
        }
        receiver.register();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void destroy() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;

    }

    /**
     * Passes the task number as "ad_task_type" so the activity can pick the offer set.
     */
    public void show(int task) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 2);
        intent.putExtra("ad_task_type", task);
        // Non-activity contexts need NEW_TASK to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Shows a full-screen ad by launching AdActivity tagged with this instance's uniqueId, which
 * InterstitialReceiver presumably uses to route events back to the listener. load checks the
 * network, creates the receiver once, registers it and reports onAdLoaded. show depends on the
 * context stored by load, and destroy unregisters the receiver.
 */
package com.ralvodex.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DeviceUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.receiver.InterstitialReceiver;

import java.util.UUID;

public class InterstitialAd implements AdLoadable {
    /**
     * Random per instance, so several interstitials can be active without their events mixing.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    private InterstitialReceiver receiver;
    private AdListener listener;
    private Context context;


    public void load(Context context) {
        this.context = context;
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        if (receiver == null) {
            // The receiver captures the listener at construction; setListener after the first load
            // does not reach it.
            receiver = new InterstitialReceiver(context, uniqueId,this ,listener);
        }
        receiver.register();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Clearing the field lets a later load build and register a fresh receiver.
     */
    public void destroy(){
        if(receiver != null){
            receiver.unregister();
            receiver = null;
        }
    }
    public void setListener(AdListener listener) {
        this.listener = listener;

    }

    /**
     * Does nothing when no interstitial is cached; page is passed on as an extra.
     */
    public void show(String page) {
        if (AdDataRepository.hasAd("interstitial")) {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra("unique_id", uniqueId);
            intent.putExtra("view_type", 1);
            intent.putExtra("page", page);
            // Starting from a non-activity context requires NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

}

/*
 * Opens a "more" list screen in AdActivity with view type 4, tied to a MoreAdReceiver through
 * uniqueId. Unlike the other launched formats, load makes no network or data check and always
 * reports onAdLoaded, so callers use hasMore to check for content.
 */
package com.ralvodex.adboost.formats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fineboost.utils.DLog;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.receiver.MoreAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAd implements AdLoadable {
    private final String uniqueId = UUID.randomUUID().toString();
    private MoreAdReceiver receiver = null;
    private AdListener listener;
    private Context context;

    /**
     * True only if the cache directory exists and the repository returns a non-empty "more" list;
     * any exception counts as false.
     */
    public static boolean hasMore(){
        try {
            File file = new File(AdConfig.cacheDir);
            if(!file.exists()){
                return false;
            }
            List<?> moreList = AdDataRepository.getAds("more");
            return moreList != null && moreList.size() > 0;
        } catch (Exception e) {
            DLog.e("hasMore error", e);
            return false;
        }
    }

    public void load(Context context) {
        this.context = context;
        if (receiver == null) {
            // Built once with the listener held at that moment, so the listener should be set
            // before the first load.
            receiver = new MoreAdReceiver(context, uniqueId,this ,listener);
        }
        receiver.register();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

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
     * Launches without checking for content, and relies on load having stored the context.
     */
    public void show() {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 4);
        // Non-activity contexts need NEW_TASK to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

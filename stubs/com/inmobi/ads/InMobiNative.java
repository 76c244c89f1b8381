// Stand-in for InMobi SDK 9.x: InMobiNative; its primary view is a plain solid view.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import adstub.PlaceholderScreen;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (placementId <= 0) listener.onAdLoadFailed(this, InMobiAdRequestStatus.INVALID_PLACEMENT);
            else listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    /** The ad's view at the given width (px); the first one counts the impression. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = PlaceholderScreen.solidView(context, "InMobi", width, width * 250 / 320);
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        if (!impressed) {
            impressed = true;
            PlaceholderScreen.post(() -> listener.onAdImpression(this));
        }
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
    }
}

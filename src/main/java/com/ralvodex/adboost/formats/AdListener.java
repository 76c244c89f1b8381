/*
 * Callback base for the ad formats: subclasses must handle failures and clicks, while view-ready,
 * loaded, closed and shown hooks default to no-ops.
 */
package com.ralvodex.adboost.formats;

import android.view.View;

import com.ralvodex.adboost.AdErrorCode;

public abstract class AdListener {

    public void onViewReady(AdLoadable ad, View adView) {
    }

    public void onAdLoaded(AdLoadable ad) {
    }

    public abstract void onAdFailed(AdLoadable ad, AdErrorCode code);

    public void onAdClosed(AdLoadable ad) {
    }

    public abstract void onAdClicked(AdLoadable ad);

    public void onAdShown(AdLoadable ad) {
    }
}

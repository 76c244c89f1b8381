package com.ralvodex.adboost.formats;

/**
 * Adds two required events, dismiss and request, to the base callbacks.
 */
public abstract class AdEventListener extends AdListener2 {
    public abstract void onAdDismissed(AdLoadable exitAd);

    public abstract void onAdRequested(AdLoadable iconAd);
}

/*
 * Adds abstract dismissal and request callbacks to AdListener; ExitAd takes this type.
 */
package com.ralvodex.adboost.formats;

public abstract class AdEventListener extends AdListener {
    public abstract void onAdDismissed(AdLoadable ad);

    public abstract void onAdRequested(AdLoadable ad);
}

package com.ralvodex.adboost.callback;

import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.AdLoadable;

/**
 * Listener of the ad views and InterstitialAd used by the "fineadboost" agents: each AdListener
 * event comes as a plain call, a failure with its error code as text.
 */
public abstract class SimpleAdListener extends AdListener {

    public void onClicked() {
    }

    public void onClosed() {
    }

    public void onFailed(String message) {
    }

    public void onLoaded() {
    }

    public void onShown() {
    }

    @Override
    public void onAdClicked(AdLoadable ad) {
        onClicked();
    }

    @Override
    public void onAdClosed(AdLoadable ad) {
        onClosed();
    }

    @Override
    public void onAdFailed(AdLoadable ad, AdErrorCode code) {
        onFailed(String.valueOf(code));
    }

    @Override
    public void onAdLoaded(AdLoadable ad) {
        onLoaded();
    }

    @Override
    public void onAdShown(AdLoadable ad) {
        onShown();
    }
}

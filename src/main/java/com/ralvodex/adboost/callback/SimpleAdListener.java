package com.ralvodex.adboost.callback;

import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.formats.AdListener2;
import com.ralvodex.adboost.formats.AdLoadable;

/**
 * Listener of the ad views and InterstitialAd2 used by the "fineadboost" agents: a() clicked,
 * b() closed, c(msg) failed, d() loaded, e() shown. It receives the AdListener2 events.
 */
public abstract class a_2 extends AdListener2 {

    public void a() {
    }

    public void b() {
    }

    public void c(String message) {
    }

    public void d() {
    }

    public void e() {
    }

    @Override
    public void onAdClicked(AdLoadable ad) {
        a();
    }

    @Override
    public void onAdClosed(AdLoadable ad) {
        b();
    }

    @Override
    public void onAdFailed(AdLoadable ad, AdErrorCode code) {
        c(String.valueOf(code));
    }

    @Override
    public void onAdLoaded(AdLoadable ad) {
        d();
    }

    @Override
    public void onAdShown(AdLoadable ad) {
        e();
    }
}

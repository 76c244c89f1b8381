/*
 * A frame view that waits for the self-ad data, then builds a new NativeAd and, once its view is
 * ready, shows it filling the frame. Load, failure and click events pass to the optional
 * SimpleAdListener. Unlike the banner view, it keeps no reference to the ad and offers no loaded
 * check or impression call.
 */
package com.ralvodex.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodex.adboost.callback.SimpleAdListener;
import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.AdLoadable;
import com.ralvodex.adboost.formats.NativeAd;
import com.ralvodex.adboost.model.AdDataRepository;

/**
 * View holding a self native ad (formats.NativeAd); loadAd() loads it.
 */
public class NativeAdView extends FrameLayout {

    private SimpleAdListener adListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setAdListener(SimpleAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads a native ad once the self-ad data is there; it replaces the one shown. */
    public void loadAd() {
        // Each loadAd call starts its own fetch and its own NativeAd, so overlapping calls each
        // replace the frame's content when their view arrives.
        AdDataRepository.fetch(new Runnable() {
            @Override
            public void run() {
                NativeAd ad = new NativeAd();
                ad.setListener(new AdListener() {
                    @Override
                    public void onViewReady(AdLoadable loaded, View view) {
                        removeAllViews();
                        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        // The listener is read at callback time, so one set after loadAd still
                        // receives the result.
                        if (adListener != null) {
                            adListener.onAdLoaded(loaded);
                        }
                    }

                    @Override
                    public void onAdFailed(AdLoadable failed, AdErrorCode code) {
                        if (adListener != null) {
                            adListener.onAdFailed(failed, code);
                        }
                    }

                    @Override
                    public void onAdClicked(AdLoadable clicked) {
                        if (adListener != null) {
                            adListener.onAdClicked(clicked);
                        }
                    }
                });
                ad.load();
            }
        });
    }
}

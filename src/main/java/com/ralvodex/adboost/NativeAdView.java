package com.ralvodex.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodex.adboost.callback.a_2;
import com.ralvodex.adboost.formats.AdListener2;
import com.ralvodex.adboost.formats.AdLoadable;
import com.ralvodex.adboost.formats.NativeAd2;
import com.ralvodex.adboost.model.AdDataRepository;

/**
 * View holding a self native ad (formats.NativeAd2); b() loads it.
 */
public class NativeAdView extends FrameLayout {

    private a_2 adListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads a native ad once the self-ad data is there; it replaces the one shown. */
    public void b() {
        AdDataRepository.fetch(new Runnable() {
            @Override
            public void run() {
                NativeAd2 ad = new NativeAd2();
                ad.setListener(new AdListener2() {
                    @Override
                    public void onViewReady(AdLoadable loaded, View view) {
                        removeAllViews();
                        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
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

/*
 * A frame view that asks the self-ad data repository for its data, then builds a fresh BannerAd
 * sized by adSize and places the ad's view in itself at that height. Loaded views, failures and
 * clicks are relayed to the optional SimpleAdListener. Impressions are counted only when the host
 * calls trackImpression after a banner is in. bannerAd and adView are set together on a successful
 * load, so isLoaded and trackImpression agree.
 */
package com.ralvodex.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodex.adboost.callback.SimpleAdListener;
import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.AdLoadable;
import com.ralvodex.adboost.formats.BannerAd;
import com.ralvodex.adboost.model.AdDataRepository;

/**
 * View holding a self banner (formats.BannerAd): loadAd() loads, isLoaded() tells a banner is in,
 * trackImpression() counts an impression.
 */
public class BannerAdView extends FrameLayout {

    private SimpleAdListener adListener;
    private AdType adSize = AdType.BANNER;
    private BannerAd bannerAd;
    private View adView;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(SimpleAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * adSize is read when the load callback runs, so set it before loadAd for it to apply to that
     * banner.
     */
    public void setAdSize(AdType adSize) {
        this.adSize = adSize;
    }

    /** A loaded banner is in the view. */
    public boolean isLoaded() {
        // This stays true after a later load fails, because a failure leaves the previous view and
        // banner in place.
        return adView != null;
    }

    /** Loads a banner once the self-ad data is there; it replaces the one shown. */
    public void loadAd() {
        AdDataRepository.fetch(new Runnable() {
            @Override
            public void run() {
                final BannerAd ad = new BannerAd();
                ad.setAdType(adSize);
                ad.setListener(new AdListener() {
                    @Override
                    public void onViewReady(AdLoadable loaded, View view) {
                        // The previous banner view is dropped first so the frame holds only the
                        // new one. Its height comes from adSize: for example, BANNER at 50 dp with
                        // density 2 gives 100 px.
                        removeAllViews();
                        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                adSize.getSize(getContext())));
                        bannerAd = ad;
                        adView = view;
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
                ad.load(getContext());
            }
        });
    }

    /** The banner is on screen: tracks it and reports it shown. */
    public void trackImpression() {
        if (bannerAd != null) {
            bannerAd.trackImpression();
            if (adListener != null) {
                adListener.onAdShown(bannerAd);
            }
        }
    }
}

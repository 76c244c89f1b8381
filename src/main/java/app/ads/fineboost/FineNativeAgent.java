/*
 * Wraps the library's native ad view for the mediation's BannerAdapter contract, as a singleton
 * created on first use. Each onLoadStart builds a fresh view and listener and starts a load. On
 * success the listener puts the view into the inherited container, sets loading and reports to
 * state. As a result, checkReady becomes true only after the view is already attached.
 */
package app.ads.fineboost;

import ads.adapter.BannerAdapter;

import com.fineboost.core.plugin.AppStart;
import com.ralvodex.adboost.NativeAdView;
import com.ralvodex.adboost.callback.SimpleAdListener;
import com.ralvodex.nads.model.AdsData;

public class FineNativeAgent extends BannerAdapter {

    private static FineNativeAgent instance;
    private NativeAdView nativeAdView;

    private FineNativeAgent() {
        // The placement type is "native", and the ad id is the network name.
        adBase = new AdsData(getNetworkName(),"native");
        adBase.adId = getNetworkName();
    }

    private SimpleAdListener createAdListener(){
        return new SimpleAdListener() {
            @Override
            public void onClicked() {
                state.onAdClicked(adBase);
            }

            @Override
            public void onFailed(String message) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,message,null);
            }

            @Override
            public void onLoaded() {
                loading = true;
                loadStarted = false;
                // The loaded view goes into the container the mediation shows.
                container.removeAllViews();
                // Clearing the container first keeps at most one ad view in it, dropping any view
                // left from an earlier load.
                container.addView(nativeAdView);
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onShown() {
                // The inherited onShown handling runs first, and then both flags are cleared.
                super.onShown();
                loading = false;
                loadStarted = false;
            }
        };
    }

    public static FineNativeAgent getInstance() {
        if (instance == null) {
            instance = new FineNativeAgent();
        }
        return instance;
    }

    @Override
    public boolean checkReady() {
        // True from onLoaded until onShown or onFailed clears it.
        return loading;
    }

    @Override
    public void onLoadStart() {
        state.onAdInit(adBase);
        // The field is replaced on every call, and onLoaded adds whatever view the field holds at
        // the moment it runs.
        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());
        loadStarted = true;
        nativeAdView.loadAd();
        state.onAdStartLoad(adBase);
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}

package app.ads.fineboost;

import ads.adapter.BannerAdapter;

import com.fineboost.core.plugin.AppStart;
import com.ralvodex.adboost.NativeAdView;
import com.ralvodex.adboost.callback.a_2;
import com.ralvodex.nads.model.AdsData;

/**
 * Native adapter for "fineadboost", shared through getInstance.
 */
public class FineNativeAgent extends BannerAdapter {

    private static FineNativeAgent instance;
    private NativeAdView nativeAdView;

    private FineNativeAgent() {
        adBase = new AdsData(getNetworkName(),"native");
        adBase.adId = getNetworkName();
    }

    private a_2 createAdListener(){
        return new a_2() {
            @Override
            public void a() {
                state.onAdClicked(adBase);
            }

            @Override
            public void c(String message) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,message,null);
            }

            @Override
            public void d() {
                loading = true;
                loadStarted = false;
                // The loaded view goes into the container the mediation shows.
                container.removeAllViews();
                container.addView(nativeAdView);
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void e() {
                // The inherited e handling runs first, and then both flags are cleared.
                super.e();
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
        // Ready is just the loading flag; nativeAdView is not checked.
        return loading;
    }

    @Override
    public void onLoadStart() {
        // Every call builds a new NativeAdView and listener and reports onAdInit again, and the
        // previous view is dropped.
        state.onAdInit(adBase);
        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());
        // loadStarted is set before the load call, so a callback raised during it can clear the
        // flag.
        loadStarted = true;
        nativeAdView.b();
        state.onAdStartLoad(adBase);
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}

/*
 * Wraps the library's interstitial in the mediation's NativeAdapter contract, as a singleton
 * created on first use. onLoadStart creates the ad and its listener once and starts a load. The
 * listener callbacks move the inherited loading and loadStarted flags and forward each event to
 * state. checkReady and isReady both return loading, which only onLoaded sets to true. setPage is
 * the show path: it records the page on adBase, then calls load and show on the existing ad.
 */
package app.ads.fineboost;

import ads.adapter.NativeAdapter;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.adboost.formats.InterstitialAd;
import com.ralvodex.adboost.callback.SimpleAdListener;
import com.ralvodex.nads.model.AdsData;

public class FineInterstitialAgent extends NativeAdapter {

    private static FineInterstitialAgent instance;
    private InterstitialAd interstitialAd;
    private FineInterstitialAgent() {
        // The placement type is "interstitial", and the ad id is the network name.
        adBase = new AdsData(getNetworkName(),"interstitial");
        adBase.adId = getNetworkName();
    }

    private SimpleAdListener createAdListener(){
        return new SimpleAdListener() {
            @Override
            public void onClicked() {
                state.onAdClicked(adBase);
            }

            // Every callback here except onClicked clears both flags, so one event ends any load in
            // progress.
            @Override
            public void onClosed() {
                loading = false;
                loadStarted = false;
                state.onAdClosed(adBase);
            }

            @Override
            public void onFailed(String message) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,message,null);
            }

            @Override
            public void onLoaded() {
                // This is the only callback that sets loading to true, so it is the only way
                // checkReady and isReady become true.
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onShown() {
                loading = false;
                loadStarted = false;
                state.onAdShow(adBase);
            }
        };
    }


    public static FineInterstitialAgent getInstance() {
        if (instance == null) {
            instance = new FineInterstitialAgent();
        }
        return instance;
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public boolean isReady(String page) {
        // The page argument is ignored, so readiness is the same for every placement.
        return loading;
    }

    @Override
    public void setPage(String page) {
        try {
            // Before the first onLoadStart the ad is null, so nothing is loaded, shown or
            // recorded, not even the page.
            if (interstitialAd != null) {
                adBase.page = page;
                interstitialAd.load(AppStart.mApp);
                interstitialAd.show(page);

            }
        } catch (Exception e) {
            // Any exception from load or show is logged and swallowed, so the caller learns of
            // problems only through the listener callbacks.
            DLog.e(e);
        }

    }


    @Override
    public void onLoadStart() {
        if (interstitialAd == null) {
            state.onAdInit(adBase);
            // The ad is created once and reused, so later onLoadStart calls only issue a new load
            // on the same ad and listener.
            interstitialAd = new InterstitialAd();
            interstitialAd.setListener(createAdListener());
        }
        if (DLog.isDebug()) {
            DLog.d("SelfInterstitial - loadAd()");
        }
        state.onAdStartLoad(adBase);
        interstitialAd.load(AppStart.mApp);
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}

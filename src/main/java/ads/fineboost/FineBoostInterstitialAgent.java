/*
 * Adapts the FineBoost SDK's shared interstitial to the NativeAdapter lifecycle. onLoadStart makes
 * sure initialization has been started, reports the load start, asks FineSdk for an ad and
 * installs a fresh show listener. The load listener then reports loaded or error and clears
 * loadStarted. checkReady asks the SDK directly, and setPage calls the base setPage before
 * showing. Show callbacks forward shown, closed and error events to the shared state against
 * adBase.
 */
package ads.fineboost;

import ads.adapter.NativeAdapter;

import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.InterstitialAdListener;
import com.fineboost.utils.DLog;

public class FineBoostInterstitialAgent extends NativeAdapter {

    @Override
    public boolean checkReady() {
        // Readiness is read from FineSdk on each call; this class keeps no ready flag of its own.
        return FineSdk.getInstance().hasAd();
    }

    /**
     * Shared by every load; success and failure both clear loadStarted before reporting to state,
     * while clicks here are only logged.
     */
    private AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdSuccess() {
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        @Override
        public void onAdFail(String msg) {
            loadStarted = false;
            state.notifyError(adBase, msg, null);
        }

        @Override
        public void onAdClick(String msg) {
            DLog.d("Interstitial onAdClick!");
        }
    };

    private InterstitialAdListener createInterstitialListener(){
        return new InterstitialAdListener() {
            @Override
            public void onAdOpen() {
                DLog.d("Interstitial onAdOpen!");
                state.notifyShown(adBase);
            }

            @Override
            public void onAdClick() {
                DLog.d("Interstitial onAdClick!");
            }

            @Override
            public void onAdClose() {
                DLog.d("Interstitial onAdClose!");
                state.notifyClosed(adBase);
            }

            @Override
            public void onAdError(String reason) {
                DLog.d("Interstitial onAdError! " + reason);
                state.notifyError(adBase, reason, null);
            }
        };
    }

    @Override
    public void onLoadStart() {
        // init only starts initialization. loadAd below runs right away without waiting for the
        // init callback.
        if (!FineBoostInit.initialized) {
            FineBoostInit.init();
        }
        state.notifyLoadStart(adBase);
        FineSdk.getInstance().loadAd(adLoadListener);

        // A new show listener is set on every load, so show callbacks log against the current
        // adBase.
        FineSdk.getInstance().setInterstitialAdListener(createInterstitialListener());
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        FineSdk.getInstance().showInterstitial();
    }

    @Override
    public String getNetworkName() {
        return "fineboost";
    }
}

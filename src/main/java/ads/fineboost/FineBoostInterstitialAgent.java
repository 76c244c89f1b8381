package ads.fineboost;

import ads.adapter.NativeAdapter;

import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.InterstitialAdListener;

/**
 * Interstitial adapter over the shared FineSdk singleton. Loading and showing both go through that
 * one instance.
 */
public class FineBoostInterstitialAgent extends NativeAdapter {

    @Override
    public boolean checkReady() {
        // Readiness is whatever the singleton reports, so it is not tied to this agent's own load
        // request.
        return FineSdk.getInstance().hasAd();
    }

    private AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onAdSuccess() {
            AdLogger.ok(AdRequest2);
        }

        @Override
        public void onAdFail(String msg) {
            AdLogger.faild(AdRequest2, msg);
        }

        @Override
        public void onAdClick(String msg) {
            AdLogger.d(AdRequest2, "Interstitial onAdClick!", null);
        }
    };

    private InterstitialAdListener createInterstitialListener(){
        return new InterstitialAdListener() {
            @Override
            public void onAdOpen() {
                AdLogger.de(AdRequest2, "Interstitial onAdOpen!", null);
            }

            @Override
            public void onAdClick() {
                AdLogger.de(AdRequest2, "Interstitial onAdClick!", null);
            }

            @Override
            public void onAdClose() {
                AdLogger.de(AdRequest2, "Interstitial onAdClose!", null);
                AdLogger.close(AdRequest2);
            }

            @Override
            public void onAdError(String reason) {
                AdLogger.de(AdRequest2, "Interstitial onAdError! " + reason, null);
                AdLogger.clickError(AdRequest2, reason);
            }
        };
    }

    @Override
    public void onLoadStart() {
        // init2 only starts initialization. loadAd below runs right away without waiting for the
        // init callback.
        if (!FineBoostInit.initialized) {
            FineBoostInit.init2();
        }
        AdLogger.i(AdRequest2);
        FineSdk.getInstance().loadAd(adLoadListener);

        // A new show listener is set on every load, so show callbacks log against the current
        // AdRequest2.
        FineSdk.getInstance().setInterstitialAdListener(createInterstitialListener());
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        // Setting the page triggers the show, after the base class has recorded the page.
        FineSdk.getInstance().showInterstitial();
    }

    @Override
    public String getNetworkName() {
        return "fineboost";
    }
}

/*
 * Adapts the SDK's interstitial to the mediation's NativeAdapter contract. onLoadStart requires
 * SmaatoSdkManager to be initialized; if it is not, it starts init and drops this attempt.
 * Otherwise it parses the ad space id from adBase.adId and requests a load with the shared
 * eventListener. The listener keeps the delivered ad in interstitialAd and sets loading, which
 * checkReady returns. setPage shows that ad, and an open or an error clears both the ad and the
 * flag so a used ad is not shown again.
 */
package app.ads.smaato;

import ads.adapter.NativeAdapter;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;

public class SmaatoInterstitialAgent extends NativeAdapter {

    private InterstitialAd interstitialAd;
    private String adSpaceId;

    private com.smaato.sdk.interstitial.EventListener eventListener = new com.smaato.sdk.interstitial.EventListener() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The ad object arrives only here, so interstitialAd stays null until a load succeeds.
            interstitialAd = ad;
            loadStarted = false;
            loading = true;
            state.onAdLoaded(adBase);
        }

        @Override
        public void onAdFailedToLoad(InterstitialError error) {
            loadStarted = false;
            loading = false;
            state.onAdError(adBase, "SmaatoInterstital load failed: " + error, null);
        }

        @Override
        public void onAdError(InterstitialAd ad, InterstitialError error) {
            // An error on a delivered ad drops it, so setPage has nothing to show afterwards;
            // loadStarted is left as it is.
            loading = false;
            interstitialAd = null;
            state.onAdError(adBase, "SmaatoInterstital error: " + error, null);
        }

        @Override
        public void onAdOpened(InterstitialAd ad) {
            // A shown ad is used up.
            loading = false;
            interstitialAd = null;
            state.onAdShow(adBase);
        }

        @Override
        public void onAdClicked(InterstitialAd ad) {
            state.onAdClicked(adBase);
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            // A close is only reported, because the ad was already dropped in onAdOpened.
            state.onAdClosed(adBase);
        }
    };

    @Override
    public boolean checkReady() {
        return loading;
    }
    @Override
    public void onLoadStart(){
        if(!SmaatoSdkManager.initialized){
            SmaatoSdkManager.init();
            // loadStarted is reset so a later onLoadStart can retry; the load proceeds only after
            // init has set initialized.
            loadStarted = false;
            DLog.d("SmaatoInterstital  has not been initialized or is in the process of initialization, and no results are obtained. This loading ad return!");
            return;
        }
        try {
            // For "x_y_z" this is "y". Without an underscore it is null, and nothing is requested
            // or reported.
            adSpaceId = SmaatoSdkManager.parseAdSpaceId(adBase.adId);
            if (adSpaceId == null) {
                DLog.e("SmaatoInterstital load adSpaceId is null,This loading ad return!");
                return;
            }
            state.onAdStartLoad(adBase);
            Interstitial.loadAd(adSpaceId, eventListener);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("SmaatoInterstital loadAd is Exception: " + e.getMessage());
        }
    }

    @Override
    public void setPage(String page) {
        // The inherited page handling runs before the show attempt, whether or not an ad is held.
        super.setPage(page);
        try {
            if (interstitialAd != null) {
                // Showing uses BaseAgent.currentActivity; once the ad opens, onAdOpened clears it.
                interstitialAd.showAd(BaseAgent.currentActivity);
            } else {
                DLog.d("SmaatoInterstital show is mInterstitialAd null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("SmaatoInterstital show is Exception: " + e.getMessage());
        }
    }

    @Override
    public String getNetworkName() {
        return "smaato";
    }
}

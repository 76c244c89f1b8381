/*
 * Adapts a Helium interstitial placement to the NativeAdapter lifecycle. onLoadStart refuses to
 * run until HeliumInit has reported success and the ad id yields a placement. It then builds a new
 * HeliumInterstitialAd bound to the shared listener and loads it. The listener sets loading and
 * clears loadStarted when a load ends, and forwards shown, closed, click and failure events to the
 * shared state. checkReady asks the current ad object, and setPage shows it.
 */
package ads.helium;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.fineboost.utils.DLog;

public class HeliumInterstitialAgent extends NativeAdapter {

    /**
     * Replaced on every accepted load and null until the first one, which checkReady and setPage
     * both handle.
     */
    private HeliumInterstitialAd interstitialAd;

    @Override
    public boolean checkReady() {
        if (interstitialAd == null) {
            if(DLog.isDebug()){
                DLog.d("HeliumInterstital isReady_heliumInterstitialAd is null! ");
            }
            return false;
        }
        return interstitialAd.readyToShow();
    }

    /**
     * One listener serves each ad object this agent creates. Display failures report an error but
     * leave loading unchanged, unlike load failures.
     */
    private HeliumInterstitialAdListener interstitialListener = new HeliumInterstitialAdListener() {
        @Override
        public void didClickInterstitial(HeliumInterstitialAd ad) {
            DLog.d(" Interstitial didClick! ");
            trackAdClicked();
        }

        @Override
        public void didCloseInterstitial(HeliumInterstitialAd ad, String placementName) {
            state.notifyClosed(adBase);
            DLog.d(" Interstitial didClose! ");

        }

        @Override
        public void didCloseInterstitialLeaveApp(HeliumInterstitialAd ad, String placementName) {
            DLog.d(" Interstitial didCloseLeaveApp! ");
        }

        @Override
        public void didFailAdDisplay(HeliumInterstitialAd ad, String placementName, String error) {
            DLog.d(" Interstitial didFailAdShow! " + placementName + ";error:" + error);
            state.notifyError(adBase, "didFailAdShow:" + error, null);
        }

        @Override
        public void didFailAdLoad(HeliumInterstitialAd ad, String placementName, String error) {
            DLog.d(" Interstitial didFailAdLoad! " + placementName + ";error:" + error);
            loading = false;
            loadStarted = false;
            state.notifyError(adBase, "didFailAdLoad:" + error, null);
        }

        @Override
        public void didInteractOnInterstitial(HeliumInterstitialAd ad, String placementName) {
            DLog.d(" Interstitial didClick! ");
        }

        @Override
        public void didLoadInterstitial(HeliumInterstitialAd ad, String placementName) {
            DLog.d(" Interstitial didLoad! ");
            loading = true;
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        @Override
        public void didShowInterstitial(HeliumInterstitialAd ad, String placementName) {
            state.notifyShown(adBase);
        }
    };

    @Override
    public void onLoadStart() {
        try {
            // No initialization is started from here; a load attempted before HeliumInit's
            // callback succeeds is dropped, with loadStarted cleared.
            if (!HeliumInit.initialized) {
                DLog.d("HeliumSDK initialization is in progress. No result has been found yet. This load return! ");
                loadStarted = false;
                return;
            }
            String adId = HeliumInit.parseAdId(adBase.adId);
            // An empty result from parseAdId, e.g. for a null or empty adId, also drops the load.
            if (TextUtils.isEmpty(adId)) {
                DLog.d("Error: adId is null! ");
                loadStarted = false;
                return;
            }
            // A fresh ad object per load replaces any earlier one; notifyLoadStart is sent only
            // after both checks above pass.
            interstitialAd = new HeliumInterstitialAd(adId, interstitialListener);
            state.notifyLoadStart(adBase);
            interstitialAd.clearLoaded();
            interstitialAd.load();

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public void setPage(final String page) {
        super.setPage(page);
        try {
            // Without a prior accepted load there is nothing to show and only a debug log is
            // written. Show errors are caught and logged, not reported to state.
            if (interstitialAd != null) {
                interstitialAd.show();
            } else {
                if (DLog.isDebug()) {
                    DLog.d("HeliumInterstital show_heliumInterstitialAd is null! ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public String getNetworkName() {
        return "helium";
    }
}

package ads.helium;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.fineboost.utils.DLog;

public class HeliumInterstitialAgent extends NativeAdapter {

    private HeliumInterstitialAd interstitialAd;

    @Override
    public boolean checkReady() {
        // No ad object exists until onLoadStart passes both of its checks, so this reports not
        // ready instead of throwing.
        if (interstitialAd == null) {
            if(DLog.isDebug()){
                DLog.d("HeliumInterstital isReady_heliumInterstitialAd is null! ");
            }
            return false;
        }
        return interstitialAd.readyToShow();
    }

    private HeliumInterstitialAdListener interstitialListener = new HeliumInterstitialAdListener() {
        @Override
        public void didClickInterstitial(HeliumInterstitialAd ad) {
            AdLogger.de(AdRequest2, " Interstitial didClick! ", null);
            // Clicks are tracked here. didInteractOnInterstitial only logs.
            trackAdClicked();
        }

        @Override
        public void didCloseInterstitial(HeliumInterstitialAd ad, String placementName) {
            AdLogger.close(AdRequest2);
            AdLogger.de(AdRequest2, " Interstitial didClose! ", null);

        }

        @Override
        public void didCloseInterstitialLeaveApp(HeliumInterstitialAd ad, String placementName) {
            AdLogger.de(AdRequest2, " Interstitial didCloseLeaveApp! ", null);
        }

        @Override
        public void didFailAdDisplay(HeliumInterstitialAd ad, String placementName, String error) {
            AdLogger.de(AdRequest2, " Interstitial didFailAdShow! " + placementName + ";error:" + error, null);
            AdLogger.clickError(AdRequest2, "didFailAdShow:" + error);
        }

        @Override
        public void didFailAdLoad(HeliumInterstitialAd ad, String placementName, String error) {
            AdLogger.de(AdRequest2, " Interstitial didFailAdLoad! " + placementName + ";error:" + error, null);
            AdLogger.faild(AdRequest2, "didFailAdLoad:" + error);
        }

        @Override
        public void didInteractOnInterstitial(HeliumInterstitialAd ad, String placementName) {
            AdLogger.de(AdRequest2, " Interstitial didClick! ", null);
        }

        @Override
        public void didLoadInterstitial(HeliumInterstitialAd ad, String placementName) {
            AdLogger.de(AdRequest2, " Interstitial didLoad! ", null);
            AdLogger.ok(AdRequest2);
        }

        @Override
        public void didShowInterstitial(HeliumInterstitialAd ad, String placementName) {

        }
    };

    @Override
    public void onLoadStart() {
        try {
            // Loads are refused, not queued, until HeliumInit's callback has set initialized.
            // loadStarted is cleared so the aborted attempt is not left marked as started.
            if (!HeliumInit.initialized) {
                AdLogger.d(AdRequest2, "HeliumSDK initialization is in progress. No result has been found yet. This load return! ", null);
                loadStarted = false;
                return;
            }
            // The id is the text after the first underscore, e.g. "hm_1234" gives "1234". An id
            // with no underscore comes back whole.
            String adId = HeliumInit.parseAdId(AdRequest2.adId);
            if (TextUtils.isEmpty(adId)) {
                AdLogger.d(AdRequest2, "Error: adId is null! ", null);
                loadStarted = false;
                return;
            }
            // A fresh ad object is built on every load, so the previous one and its loaded state
            // are dropped.
            interstitialAd = new HeliumInterstitialAd(adId, interstitialListener);
            AdLogger.i(AdRequest2);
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
            if (interstitialAd != null) {
                // Show is attempted without checking readyToShow. Any exception from the SDK is
                // caught and logged.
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

/*
 * Loads and shows a Vungle full-screen placement. onLoadStart resolves the placement id from the
 * ad's id once the SDK is initialized and starts Vungle.loadAd, whose loadCallback sets loading
 * and reports loaded or an error. Readiness is taken from Vungle.canPlayAd for that stored id, not
 * from the loading flag. setPage records the page and then plays the ad with playCallback, which
 * reports shown, closed, clicked and errors to state. The placementId field links these steps, so
 * isReady and setPage only succeed after onLoadStart has set it.
 */
package ads.vungle;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialAdapter extends NativeAdapter {
    /**
     * On success the adapter is marked loading; on failure both flags are cleared and the SDK's
     * message is forwarded as the error.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            loadStarted = false;
            loading = true;
            state.notifyLoaded(adBase);
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            loadStarted = false;
            loading = false;
            state.notifyError(adBase, exception.getLocalizedMessage(), null);
        }
    };

    /**
     * Empty until onLoadStart sets it; while empty, isReady answers false and setPage reports an
     * error instead of playing.
     */
    private String placementId = "";

    @Override
    public boolean isReady(String adType) {
        // The adType argument is not consulted; the answer comes only from the SDK for the stored
        // placement.
        boolean isReady = false;
        if (!TextUtils.isEmpty(placementId)) {
            if (DLog.isDebug()) {
                DLog.d("VungleInterstitial isReady, placementId: " + placementId);
            }
            isReady = Vungle.canPlayAd(placementId);
        } else {
            if (DLog.isDebug()) {
                DLog.d("VungleInterstitialisReady error, placementId is null");
            }
        }
        return isReady;
    }


    /**
     * Start and the single-argument end each clear loading and report shown or closed; the
     * three-argument end only logs.
     */
    protected final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId_toPlay) {
            loading = false;
            state.notifyShown(adBase);
        }

        @Override
        public void onAdEnd(String placementReferenceId) {
            loading = false;
            state.notifyClosed(adBase);
        }

        @Override
        public void onError(String placementID, VungleException exception) {
            loadStarted = false;
            loading = false;
            state.notifyError(adBase, exception.getLocalizedMessage(), null);
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            DLog.d("VungleInterstitial onAdEnd completed: " + completed + " isCTAClicked: " + isCTAClicked);
        }

        @Override
        public void onAdClick(String placementReferenceId) {
            state.notifyClicked(adBase);
        }

        @Override
        public void onAdLeftApplication(String placementReferenceId) {
            DLog.d("VungleInterstitial _onAdLeftApplication");
        }

        @Override
        public void onAdRewarded(String placementReferenceId) {
            DLog.d("VungleInterstitial _onAdRewarded");
        }

        @Override
        public void onAdViewed(String placementReferenceId) {
            DLog.d("VungleInterstitialonAdViewed");
        }
    };

    @Override
    public void onLoadStart() {
        if (adBase == null) {
            loadStarted = false;
            return;
        }

        if (!VungleInitializer.initialized) {
            if (DLog.isDebug()) {
                DLog.d("VungleInterstitial", "load ad", "vungle", "interstitial", null, " vungle is initializing, ad loading return !");
            }
            loadStarted = false;
            return;
        }

        placementId = VungleInitializer.parsePlacementId(adBase.adId);

        if (DLog.isDebug()) {
            DLog.d( "VungleInterstitial_loadAd_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            loadStarted = true;
            state.notifyLoadStart(adBase);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loadStarted = false;
            state.notifyError(adBase, "VungleInterstitial AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public void setPage(String page) {
        if (adBase != null) {
            adBase.page = page;
        }
        if (DLog.isDebug()) {
            DLog.d( "VungleInterstitial show(), placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            try {
                AdConfig adConfig = new AdConfig();
                Vungle.playAd(placementId, adConfig, playCallback);
            } catch (Exception e) {
                // A throwing playAd is only logged; state receives no error for it.
                e.printStackTrace();
                DLog.e(e);
            }
        } else {
            state.notifyError(adBase, "VungleInterstitial_show error, placementId is null", null);
        }
    }


    @Override
    public String getNetworkName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean checkReady() {
        // Fixed at false, so readiness has to be asked through isReady.
        return false;
    }
}

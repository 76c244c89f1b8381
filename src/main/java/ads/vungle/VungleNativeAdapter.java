/*
 * Loads a Vungle native ad and renders its view into the container supplied by the parent adapter
 * class. onLoadStart resolves the placement id once the SDK is initialized and calls
 * Vungle.loadAd. On success loadCallback fetches the native ad for that placement, replaces the
 * container's children with its rendered view and reports loaded. isReady asks Vungle.canPlayAd
 * for the stored id and, when ready, switches to the ad record registered for that placement under
 * the "native" key.
 */
package ads.vungle;

import ads.adapter.BannerAdapter;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;
import com.ralvodex.ads.model.AdBase;

public class VungleNativeAdapter extends BannerAdapter {
    /**
     * Last native ad fetched in onAdLoad; null before the first successful load.
     */
    public VungleNativeAd nativeAd;
    /**
     * Empty until onLoadStart sets it; isReady answers false while it is empty.
     */
    String placementId = "";


    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                DLog.d("VungleNative_placementId" + placementId + "; isReady: " + isReady);
                if (isReady) {
                    // Rebinds the adapter to the record the initializer keeps for this placement,
                    // so later notifications carry that record; a null lookup keeps the current
                    // one.
                    AdBase adBase = VungleInitializer.getAdByKey("native", placementId);
                    if (adBase != null) {
                        this.adBase = adBase;
                    }
                }
            } else {
                if (DLog.isDebug()) {
                    DLog.d("VungleNative_error, placementId is null");
                }
            }

        } catch (Exception e) {
            // Any exception from the SDK or the lookup is logged and the method answers false.
            DLog.d( "VungleNative_ready Exception!");
        }

        return isReady;
    }

    LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            loadStarted = false;
            loading = true;
            // Put the loaded ad's view into the container that getView hands out.
            nativeAd = Vungle.getNativeAd(placementId, new AdConfig(), null);
            // When either the ad or the container is missing no view is attached, yet loaded is
            // still reported below.
            if (nativeAd != null && container != null) {
                container.removeAllViews();
                container.addView(nativeAd.renderNativeView());
            }

            state.notifyLoaded(adBase);
        }

        @Override
        public void onError(String placementReferenceId, VungleException exception) {
            loadStarted = false;
            loading = false;

            state.notifyError(adBase, exception.getLocalizedMessage(), null);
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
                DLog.d("VungleNative", "load ad", "vungle", "native", null, " vungle is initializing, ad loading return !");
            }
            loadStarted = false;
            return;
        }

        placementId = VungleInitializer.parsePlacementId(adBase.adId);

        if (DLog.isDebug()) {
            DLog.d("VungleNative_loadAd_placementId: " + placementId);
        }

        if (!TextUtils.isEmpty(placementId)) {
            loadStarted = true;
            state.notifyLoadStart(adBase);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loadStarted = false;
            state.notifyError(adBase, "VungleNative_AdStartLoad error, placementId is null", null);
        }

    }


    @Override
    public String getNetworkName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean checkReady() {
        // Fixed at false; isReady is the readiness check for this adapter.
        return false;
    }
}

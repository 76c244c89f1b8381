/*
 * Loads and hands out a Vungle banner view for one placement. onLoadStart resolves the placement
 * id from the ad's id, picks the banner size from the configured style and asks Banners to load.
 * loadCallback then checks that a banner of that size can play, builds a fresh VungleBanner wired
 * to playCallback and reports loaded, or else reports no-fill or an error. The loading flag is the
 * answer checkReady gives, and bannerView is what getView returns, so both are cleared and the old
 * banner destroyed whenever a load fails, a play errors or the ad ends.
 */
package ads.vungle;

import ads.adapter.ViewAdapter;
import ads.cache.AdConfigService;

import android.text.TextUtils;
import android.view.View;

import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleBannerAdapter extends ViewAdapter {
    /**
     * Built in onAdLoad; null until a load succeeds and set back to null once destroyed, in which
     * case getView returns null.
     */
    private VungleBanner bannerView;

    private String placementId = "";
    /**
     * Created in onLoadStart; onAdLoad reads its size, so a load callback expects onLoadStart to
     * have run first.
     */
    private AdConfig adConfig;

    /**
     * A load counts as a fill only when Banners.canPlayAd also agrees for the chosen size;
     * otherwise no-fill is reported instead of loaded.
     */
    private LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId_toLoad) {
            DLog.d("VungleBanner onAdLoad_placementId: " + placementId_toLoad);
            boolean canPlayAd = Banners.canPlayAd(placementId_toLoad, adConfig.getAdSize());
            DLog.d("VungleBanner onAdLoad_Banners.canPlayAd is : " + canPlayAd);
            if (canPlayAd) {
                loadStarted = false;
                loading = true;
                // Any earlier banner is destroyed before the new one replaces it, so the adapter
                // holds at most one banner view.
                if (bannerView != null) {
                    bannerView.destroyAd();
                    bannerView = null;
                }

                // Uses the placementId field set in onLoadStart and passes playCallback, so the
                // play events of this banner reach this adapter.
                bannerView = Banners.getBanner(placementId, adConfig.getAdSize(), playCallback);
                state.notifyLoaded(adBase);
            } else {
                loadStarted = false;
                loading = false;
                state.notifyNoFill(adBase);
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // Clearing both flags makes checkReady answer false and allows a new load to begin.
            loadStarted = false;
            loading = false;
            state.notifyError(adBase, exception.getLocalizedMessage(), null);
            DLog.d("VungleBanner LoadAdCallback_onError_placementId: " + placementId + " exception: " + exception.getLocalizedMessage());
            if (bannerView != null) {
                bannerView.destroyAd();
                bannerView = null;
            }
        }
    };

    /**
     * Playback events of the shown banner; only clicks and errors are forwarded to state, the rest
     * log or tear down.
     */
    private PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId_toPlay) {
            DLog.d("VungleBanner onAdStart_placementId: " + placementId_toPlay);
        }

        @Override
        public void onAdEnd(String placementId_toPlay) {
            // When the ad ends the banner is destroyed and loading cleared, so showing again needs
            // a new load.
            loadStarted = false;
            loading = false;
            if (bannerView != null) {
                bannerView.destroyAd();
                bannerView = null;
            }
            DLog.d("VungleBanner_onAdEnd");
        }


        @Override
        public void onError(String placementID, VungleException exception) {
            loadStarted = false;
            loading = false;
            state.notifyError(adBase, exception.getLocalizedMessage(), null);
            DLog.d("VungleBanner LoadAdCallback_onError_placementId: " + placementID + " exception: " + exception.getLocalizedMessage());
            if (bannerView != null) {
                bannerView.destroyAd();
                bannerView = null;
            }
        }


        // This three-argument end only logs; the teardown happens in the single-argument onAdEnd
        // above.
        @Override
        public void onAdEnd(String placementId_toPlay, boolean completed, boolean isCTAClicked) {
            DLog.d("VungleBanner_onAdEnd: " + completed);
        }

        @Override
        public void onAdClick(String placementId_toPlay) {
            state.notifyClicked(adBase);
            DLog.d("VungleBanner_onAdClick");
        }

        @Override
        public void onAdLeftApplication(String placementId_toPlay) {
            DLog.d("VungleBanner_onAdLeftApplication");
        }

        @Override
        public void onAdRewarded(String placementId_toPlay) {
            DLog.d("VungleBanner_onAdRewarded");
        }

        @Override
        public void onAdViewed(String placementId_toPlay) {
            DLog.d("VungleBanneronAdViewed");
        }
    };


    @Override
    public boolean checkReady() {
        // True only after a load reached canPlayAd true and before any end or error reset the
        // flag.
        return loading;
    }

    @Override
    public void onLoadStart() {
        if (adBase == null) {
            loadStarted = false;
            return;
        }
        try {
            // A load that arrives before the SDK reports initialized is dropped without notifying
            // state, so the caller has to load again later.
            if (!VungleInitializer.initialized) {
                if (DLog.isDebug()) {
                    DLog.d("VungleBanner", "load ad", "vungle", "banner", null, " vungle is initializing, ad loading return !");
                }
                loadStarted = false;
                return;
            }
        } catch (Exception e) {
            // If the initialization check throws, loadStarted is cleared but execution still falls
            // through to the load below.
            e.printStackTrace();
            loadStarted = false;
            DLog.e("VungleBanner_Initialized error : " + e);
        }

        placementId = VungleInitializer.parsePlacementId(adBase.adId);
        if (DLog.isDebug()) {
            DLog.d("VungleBanner_loadAd_placementId: " + placementId);
        }
        try {
            if (!TextUtils.isEmpty(placementId)) {
                loadStarted = true;
                state.notifyLoadStart(adBase);
                adConfig = new AdConfig();
                // A bannerStyle of 0 selects the standard banner size; any other value selects the
                // leaderboard size.
                if (AdConfigService.bannerStyle == 0) {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                } else {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);
                }

                Banners.loadBanner(placementId, adConfig.getAdSize(), loadCallback);

            } else {
                // An empty placement id is reported as an error instead of starting a load.
                loadStarted = false;
                state.notifyError(adBase, "VungleBanner_AdStartLoad error, placementId is null", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            loadStarted = false;
            DLog.e("VungleBanner_loadAd error : " + e);
        }
    }


    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public String getNetworkName() {
        return "vungle";
    }
}

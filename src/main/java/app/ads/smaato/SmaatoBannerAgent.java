/*
 * Adapts the SDK's BannerView to the mediation's ViewAdapter contract. onLoadStart requires
 * SmaatoSdkManager to be initialized; if it is not, it starts init and gives up on this attempt.
 * loadBanner derives the ad space id from adBase.adId, builds a view on the current activity,
 * picks a size from AdConfigService.bannerStyle and loads. The shared eventListener sets loading
 * on success, and checkReady returns that flag. getView hands out the latest view and clears both
 * flags.
 */
package app.ads.smaato;

import android.view.View;

import ads.adapter.ViewAdapter;
import ads.cache.AdConfigService;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class SmaatoBannerAgent  extends ViewAdapter {

    private BannerView bannerView;
    private BannerAdSize adSize;
    private String adSpaceId;

    /**
     * Load results set the ready flag (loading) that checkReady returns.
     */
    private BannerView.EventListener eventListener = new BannerView.EventListener() {
        @Override
        public void onAdLoaded(BannerView view) {
            loadStarted = false;
            loading = true;
            state.onAdLoaded(adBase);
        }

        @Override
        public void onAdFailedToLoad(BannerView view, BannerError error) {
            loadStarted = false;
            loading = false;
            // The error object is added to the message through its string form.
            state.onAdError(adBase, "SmaatoBanner load failed: " + error, null);
        }

        @Override
        public void onAdClicked(BannerView view) {
            state.onAdClicked(adBase);
        }
    };

    private void loadBanner(){
        // For an id such as "x_y_z" the space id is "y". An id with no underscore yields null, and
        // the load is skipped without any state callback.
        adSpaceId = SmaatoSdkManager.parseAdSpaceId(adBase.adId);
        if (adSpaceId == null) {
            DLog.e("SmaatoBanner load adSpaceId is null,This loading ad return!");
            return;
        }
        try {
            // A new view is built on every load, so getView returns only the latest one; building
            // it uses BaseAgent.currentActivity rather than the application context.
            bannerView = new BannerView(BaseAgent.currentActivity);
            // Style 0 gives 320x50; any other value gives 728x90.
            if(AdConfigService.bannerStyle==0) {
                adSize = BannerAdSize.XX_LARGE_320x50;
            }else{
                adSize = BannerAdSize.LEADERBOARD_728x90;
            }
            // onAdStartLoad is reported before the listener is attached and the load begins.
            state.onAdStartLoad(adBase);
            bannerView.setEventListener(eventListener);
            bannerView.loadAd(adSpaceId, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("SmaatoBanner load is Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if(!SmaatoSdkManager.initialized){
                SmaatoSdkManager.init();
                // loadStarted is reset so a later onLoadStart can retry; that retry reaches
                // loadBanner only after init has set initialized.
                loadStarted = false;
                DLog.d("SmaatoBanner  has not been initialized or is in the process of initialization, and no results are obtained. This loading advertisement return!");
                return;
            }
            loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("SmaatoBanner loadAd is Exception: " + e.getMessage());
        }
    }

    @Override
    public View getView() {
        // Fetching the view ends readiness, so the same loaded banner is not offered twice.
        loading = false;
        loadStarted = false;
        return bannerView;
    }

    @Override
    public String getNetworkName() {
        return "smaato";
    }
}

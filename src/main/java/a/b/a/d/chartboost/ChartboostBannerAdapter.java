/*
 * Wraps a Chartboost banner view as a ViewAdapter. onLoadStart builds a ChartboostBanner for the
 * current activity and either reports success at once, when the banner is already cached, or calls
 * cache() and waits for the listener's onAdCached. The loading flag carries readiness: a
 * successful cache sets it, any reported error clears it, and checkReady returns it. getView hands
 * out the banner and onViewReady shows it, while show and click results come back through the same
 * listener.
 */
package a.b.a.d.chartboost;

import android.view.View;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;

import ads.adapter.ViewAdapter;

public class ChartboostBannerAdapter extends ViewAdapter {
    /**
     * Null until the first onLoadStart, and each load replaces it with a new banner, so getView
     * returns null before any load.
     */
    private ChartboostBanner banner = null;
    private String placementId;

    private ChartboostBannerListener createBannerListener() {

        return new ChartboostBannerListener() {
            // Each callback reports success with a null error.
            @Override
            public void onAdCached(ChartboostCacheEvent event,
                                   ChartboostCacheError error) {
                // The cache has finished either way, so a later load may start.
                loadStarted = false;
                if (error != null) {
                    loading = false;
                    state.logLoadFail(adBase, "ChartBoostBanner onAdCached: " + error.code, null);
                } else {
                    loading = true;
                    state.logLoadSuccess(adBase);
                }
            }

            @Override
            public void onAdShown(ChartboostShowEvent event,
                                  ChartboostShowError error
            ) {
                if (error != null){
                    loading = false;
                    // A failed show is logged as a load failure and also clears readiness.
                    state.logLoadFail(adBase, "ChartBoostBanner onAdShown: " + error.code, null);
                } else {
                    state.logImpression(adBase);
                }
            }

            @Override
            public void onAdClicked(
                    ChartboostClickEvent event, ChartboostClickError error
            ) {
                if (error != null){
                    loading = false;
                    state.logLoadFail(adBase, "ChartBoostBanner onClick: " + error.code, null);
                } else {
                    state.logClick(adBase);
                }
            }
        };
    }


    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart(){
        try {
            // Takes the text after the first underscore as the location, so "cb_home" becomes
            // "home".
            placementId = ChartboostHelper.stripAdPrefix(adBase.adId);
            state.logLoadStart(adBase);
            banner = new ChartboostBanner( BaseAgent.currentActivity, placementId, BannerSize.STANDARD, createBannerListener());
            // Turns off the SDK's own refreshing of this banner's content.
            banner.setAutomaticallyRefreshesContent(false);
            // When the banner is already cached, success is reported here without waiting for a
            // callback; otherwise cache() starts the load and onAdCached reports its result.
            if (banner.isCached()) {
                loading = true;
                loadStarted = false;
                state.logLoadSuccess(adBase);
            } else {
                banner.cache();
            }
        }
        catch (Exception e){
            DLog.e(e);
            loading = false;
            state.logLoadFail(adBase,"ChartBoostBanner start load error",e);
        }
    }

    @Override
    public View getView() {
        return banner;
    }

    /**
     * View加载完毕，显示Banner
     */
    @Override
    public void onViewReady() {
        if (banner != null) {
            banner.show();
        }
    }

    @Override
    public String getNetworkName() {
        return "chartboost";
    }
}

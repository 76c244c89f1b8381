/*
 * Loads a Google anchored adaptive banner and hands its AdView to the framework. onLoadStart
 * builds a new AdView on each call, attaches the listener, and applies a size that createAdSize
 * computes once from the current activity's display and orientation and then reuses. The listener
 * sets loading true on success, which checkReady reports, and clears it on failure; getView clears
 * it again and returns the view. onAdClose pauses the current AdView and onAdDestroy resumes it.
 */
package ads.a4g;

import ads.adapter.ViewAdapter;
import ads.admob.nativead.AdMobInitializer;
import ads.admob.nativead.AdRequestFactory;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAd extends ViewAdapter {

    //adaptive banner
    private AdView adView;
    /**
     * Stays 320 only when createAdSize sees an orientation other than landscape or portrait;
     * otherwise it is replaced by a screen dimension in dp.
     */
    private int adWidth = 320;//dp,Anchored Adaptive Banner的全屏宽
    private AdSize adSize = null;

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if (!AdMobInitializer.initialized){
                if (DLog.isDebug()) DLog.d("A4GBanner","load ad","a4g","banner",null," is initializing, ad loading return !");
                loadStarted = false;
                return;
            }

            adView = new AdView(BaseAgent.currentActivity);
            adView.setAdUnitId(adBase.adId);
            adView.setAdListener(createAdListener());

            // The size is cached after the first load, so a later orientation change does not
            // alter it for new AdViews.
            if (adSize == null) {
                adSize = createAdSize();
            }
            if (DLog.isDebug()) DLog.d("A4GBanner getAdBannerSize height: " + adSize.getHeight());
            adView.setAdSize(adSize);

            AdRequest request = AdRequestFactory.getAdRequest();
            adView.loadAd(request);  // Start loading the ad image.
            // The start is reported only after loadAd returns, so an exception above skips it.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GBanner loadAd is Exception",e);
        }
    }

    @Override
    public void onAdClose() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onAdDestroy() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public View getView() {
        loading = false;
        return adView;
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                // Setting loading true is what makes checkReady pass; clearing loadStarted allows
                // the next load.
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, loadAdError.getCode() + " " + loadAdError.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // The SDK's opened event is reported to the framework as a click.
                state.onAdClicked(adBase);
            }

            @Override
            public void onAdClosed() {

            }
        };
    }

    public AdSize createAdSize() {
        Display display = BaseAgent.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Get Screen orientation
        final int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;

        // In landscape the width comes from heightPixels and in portrait from widthPixels, each
        // divided by density and truncated, e.g. 1080 px at density 2.625 gives 411 dp.
        if( orientation == Configuration.ORIENTATION_LANDSCAPE ){
            this.adWidth = (int)(dm.heightPixels/dm.density);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.adWidth = (int)(dm.widthPixels/dm.density);
        }

        if (DLog.isDebug()) DLog.d("A4GBanner getAdBannerSize Width: " + adWidth);
        // Get ad size via device orientation ad width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAgent.currentActivity, adWidth);
    }

    @Override
    public String getNetworkName() {
        return "a4g";
    }
}

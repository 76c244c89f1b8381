/*
 * Shows an adaptive anchored banner through the SDK's AdView; getInstance keeps one lazily created
 * process-wide instance. onLoadStart builds a fresh AdView for each load using the cached adSize,
 * and the listener attached to it maps load success, failure and open to state and the loading
 * flag. getView hands out the latest view and clears loading, so checkReady is true only between a
 * successful load and the next getView. The size is computed once from the current activity's
 * display and reused by every later load.
 */
package ads.admob.nativead;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import ads.adapter.ViewAdapter;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdMobBanner extends ViewAdapter {
    /**
     * Set on the first getInstance call; getInstance does no locking.
     */
    private static AdMobBanner instance;
    private AdView adView;
    /**
     * Banner width in dp; the default of 320 remains only when the orientation is neither
     * landscape nor portrait.
     */
    private int adWidth = 320;
    private AdSize adSize = null;

    public static AdMobBanner getInstance() {
        if (instance == null) {
            instance = new AdMobBanner();
        }
        return instance;
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            if (!AdMobInitializer.initialized) {
                AdMobInitializer.initialize(BaseAgent.currentActivity);
            }
            // Every load builds a new AdView, so getView returns whichever view the latest load
            // created.
            adView = new AdView(AppStart.mApp);
            adView.setAdListener(createAdListener());
            adView.setAdUnitId(adBase.adId);
            // adSize is cached, so after the first computation a rotation does not change the
            // width used by later loads.
            if(adSize == null){
                adSize = createAdSize();
            }
            if (DLog.isDebug())
                DLog.d("AdMobBanner getAdBannerSize height: " + adSize.getHeight());
            adView.setAdSize(adSize);
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            adView.loadAd(adRequest);
            // onAdStartLoad is reported only after loadAd is issued; an exception earlier in the
            // block skips it and is only logged.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
            DLog.e("loadAd is Exception ", e);
        }
    }

    @Override
    public void onAdClose() {
        if(adView != null) adView.pause();
    }

    @Override
    public void onAdDestroy() {
        if(adView != null) adView.resume();
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,loadAdError.getCode()+" "+loadAdError.getMessage(),null);
            }

            @Override
            public void onAdLoaded() {
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onAdOpened() {
                // Opening the ad's landing content is counted as a click.
                state.onAdClicked(adBase);
            }
        };
    }

    @Override
    public View getView() {
        // Handing out the view consumes readiness; checkReady stays false until another load
        // succeeds.
        loading = false;
        return adView;
    }

    /** The banner size used by loads (AdManager reads its height); computed on first use. */
    public AdSize getAdSize() {
        if (adSize == null) adSize = createAdSize();
        return adSize;
    }

    public AdSize createAdSize() {
        // Reads the physical display size in pixels together with its density, so the width can be
        // converted to dp.
        Display display = BaseAgent.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, heightPixels is the shorter side, so both branches yield the short
            // screen edge in dp: a 1080x2340 px screen at density 2.75 gives 1080 / 2.75 = 392.7,
            // truncated to 392.
            adWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }
        if (DLog.isDebug()) DLog.d("AdMobBanner getAdBannerSize Width: " + adWidth);
        // The SDK derives the banner height for this width in the activity's current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                BaseAgent.currentActivity, adWidth);
    }
}

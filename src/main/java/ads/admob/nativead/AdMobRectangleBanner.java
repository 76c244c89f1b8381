/*
 * Shows a medium-rectangle (300x250) banner in the native slot through the SDK's AdView.
 * onLoadStart creates a new AdView for each load. When the view loads, the listener moves it into
 * the BannerAdapter container if it has no parent yet and sets loading. onAdClose and onAdDestroy
 * call pause and resume on the view and report any exception to state. Opening the ad clears
 * loading, and clicks are reported separately.
 */
package ads.admob.nativead;

import ads.adapter.BannerAdapter;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdMobRectangleBanner extends BannerAdapter {
    /**
     * Replaced on every load; only a view with no parent is added to the container.
     */
    private AdView adView;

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
            adView = new AdView(AppStart.mApp);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
            adView.setAdUnitId(adBase.adId);
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            adView.loadAd(adRequest);
            // onAdStartLoad is reported only after loadAd is issued; an earlier exception is only
            // logged.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onAdClose() {
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
            state.onAdError(adBase, "pause", e);
        }
    }

    @Override
    public void onAdDestroy() {
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
            state.onAdError(adBase, "resume", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loaded banner is what the native slot shows: put it into the container.
                if (container != null && adView.getParent() == null) {
                    // The parent check keeps an attached view from being added twice; with a null
                    // container the ad still counts as loaded but is not attached.
                    container.removeAllViews();
                    container.addView(adView);
                }
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, loadAdError.getCode()+" "+loadAdError.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // Opening consumes readiness without telling state; the click is reported by
                // onAdClicked.
                loading = false;
            }

            @Override
            public void onAdClicked() {
                state.onAdClicked(adBase);
            }
        };
    }
}

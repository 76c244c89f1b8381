/*
 * Interstitial adapter built on the SDK's InterstitialAd. onLoadStart creates a new InterstitialAd
 * for each load, and the listener attached to it sets loading on success and forwards load, open,
 * click, close and failure events to state. setPage shows the stored ad and then clears loading,
 * so checkReady turns false once show has been called.
 */
package ads.admob.nativead;

import ads.adapter.NativeAdapter;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class AdMobInterstitial extends NativeAdapter {

    /**
     * Replaced on every load; setPage shows it whenever it is non-null, and loading is not
     * consulted there.
     */
    private InterstitialAd interstitialAd;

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
            interstitialAd = new InterstitialAd(AppStart.mApp);
            // The listener is attached before loadAd is called, so the load result reaches it.
            interstitialAd.setAdListener(createAdListener());
            interstitialAd.setAdUnitId(adBase.adId);
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            interstitialAd.loadAd(adRequest);
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loadAd is Exception", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                state.onAdClicked(adBase);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loading = false;
                // Close resets only loading; loadStarted keeps its value.
                state.onAdClosed(adBase);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,error.getCode()+" "+error.getMessage(),null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The full-screen ad opening is reported to state as a display.
                state.onAdDisplayed(adBase);
            }
        };
    }

    @Override
    public void setPage(String page) {
        try {
            if (interstitialAd != null) {
                adBase.page = page;
                interstitialAd.show();
                // Loading is cleared only if show returns normally; when show throws, the error
                // goes to state and loading keeps its value.
                loading = false;
            }
        } catch (Exception e) {
            state.onAdError(adBase, "admob show interstitial error!", e);
        }
    }
}

/*
 * Loads and shows a Google Mobile Ads interstitial for the a4g network through the NativeAdapter
 * lifecycle. onLoadStart builds the ad and attaches the listener from createAdListener. That
 * listener's callbacks update the inherited loading and loadStarted flags and report each event to
 * state. setPage does nothing until onLoadStart has created interstitialAd.
 */
package ads.a4g;

import ads.adapter.NativeAdapter;
import ads.admob.nativead.AdMobInitializer;
import ads.admob.nativead.AdRequestFactory;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Readiness is the loading flag. onAdLoaded sets it, and show, close or load failure clears it.
 */
public class A4gInterstitial extends NativeAdapter {

    private InterstitialAd interstitialAd;

    @Override
    public boolean checkReady() {
        // Only the flag is read; the SDK object is never asked whether it has loaded.
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            // Until the SDK is initialized, no request is made. Resetting loadStarted allows a
            // retry later.
            if (!AdMobInitializer.initialized){
                if (DLog.isDebug()) DLog.d("A4GInterstitial","load ad","a4g","interstitial",null," is initializing, ad loading return !");
                loadStarted = false;
                return;
            }
            // Each load builds a new instance and overwrites the previous reference.
            interstitialAd = new InterstitialAd(BaseAgent.currentActivity);
            interstitialAd.setAdUnitId(adBase.adId);

            // The listener is attached before loadAd so that every load result reaches the flags.
            interstitialAd.setAdListener(createAdListener());

            AdRequest adRequest = AdRequestFactory.getAdRequest();
            interstitialAd.loadAd(adRequest);
            // If anything above throws, onAdStartLoad is skipped and loadStarted keeps its value.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GInterstitial loadAd is Exception",e);
        }
    }

    /**
     * setPage is the show trigger. It records the page, shows, then clears readiness. If show()
     * throws, loading keeps its value.
     */
    @Override
    public void setPage(String page) {
        try {
            if (interstitialAd != null) {
                adBase.page = page;
                interstitialAd.show();
                loading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GInterstitial show is Exception",e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loading = false;
                state.onAdClosed(adBase);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loading = false;
                // Clearing loadStarted here lets the next onLoadStart issue a fresh request;
                // onAdClosed leaves loadStarted untouched.
                loadStarted = false;
                // Code and message are joined by a space, e.g. code 3 with message "No fill" gives
                // "3 No fill".
                state.onAdError(adBase, loadAdError.getCode()+" "+loadAdError.getMessage(), null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The SDK's opened event is what counts as the impression for state.
                state.onAdShow(adBase);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                state.onAdClicked(adBase);
            }
        };
    }

    @Override
    public String getNetworkName() {
        // The same name is returned by the a4g native and rewarded adapters.
        return "a4g";
    }
}

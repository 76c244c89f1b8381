/*
 * Loads an AppLovin banner view and reports its lifecycle to the shared state object. onLoadStart
 * initializes the SDK if needed, creates a new banner view, attaches the four listeners and calls
 * loadNextAd. The load listener sets loading, which checkReady returns, and getView hands that
 * same view to the caller for placement. Load failures and display failures both clear the flags
 * and report an error.
 */
package ads.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

import ads.adapter.ViewAdapter;

public class AppLovinBanner extends ViewAdapter {
    /**
     * Replaced on every onLoadStart; null until the first load.
     */
    private AppLovinAdView bannerView;

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            // Only a load success sets loading; either failure path clears it, and showing the
            // banner does not.
            loading = true;
            loadStarted = false;
            state.onAdLoadSucceeded(adBase);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, "errorCode:" + errorCode, "");
        }
    };

    /**
     * Display and hide events are not forwarded, so this adapter reports no displayed or closed
     * events.
     */
    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {

        }

        @Override
        public void adHidden(AppLovinAd ad) {

        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            state.onAdClicked(adBase);
        }
    };

    private AppLovinAdViewEventListener viewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            //fullScreenView start: the view behind is  adView
        }

        @Override
        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            //fullScreenView close : the view behind is adView
        }

        @Override
        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
            //click ad.
        }

        @Override
        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
            // A display failure is treated like a load failure: the banner stops counting as
            // ready, and the text of the error code is reported.
            if (DLog.isDebug()) {
                DLog.d("applovin", "interstitial", "loadAd", "DUMMY Failed!!!");
            }
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, code.toString(), "ad failedToDisplay!!");
        }
    };

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            // Initialization is tried again on each load until it succeeds.
            if (!AppLovinSdkInitializer.initialized) {
                AppLovinSdkInitializer.initialize();
            }
            bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, AppStart.mApp);
            bannerView.setAdLoadListener(loadListener);
            bannerView.setAdDisplayListener(displayListener);
            bannerView.setAdClickListener(clickListener);
            bannerView.setAdViewEventListener(viewEventListener);
            // onAdStartLoad is reported before loadNextAd, so the start comes before any load
            // result from this call.
            state.onAdStartLoad(adBase);
            bannerView.loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AppLovinBannerException loadAd is error: " + e.getMessage());
        }
    }


    @Override
    public View getView() {
        return bannerView;
    }


    @Override
    public String getNetworkName() {
        return "applovin";
    }
}

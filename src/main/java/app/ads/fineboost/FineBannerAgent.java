/*
 * Adapts a banner view from the ad library to the mediation's ViewAdapter contract, as a singleton
 * created on first use. onLoadStart builds the view once, sizes it from
 * AdConfigService.bannerStyle and starts a load. The listener reports each result to state and
 * sets the inherited loading flag. checkReady combines that flag with the view's own isLoaded.
 * getView clears the flag and records an impression, so a loaded banner counts as ready only until
 * it is fetched.
 */
package app.ads.fineboost;

import android.view.View;

import ads.adapter.ViewAdapter;
import ads.cache.AdConfigService;

import com.fineboost.core.plugin.AppStart;
import com.ralvodex.adboost.BannerAdView;
import com.ralvodex.adboost.AdType;
import com.ralvodex.adboost.callback.SimpleAdListener;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.nads.model.AdsData;

public class FineBannerAgent extends ViewAdapter {

    private static FineBannerAgent instance;
    private BannerAdView bannerView;
    private FineBannerAgent() {
        // The network name doubles as the ad id, so adBase.adId is "fineadboost".
        adBase = new AdsData(getNetworkName(),"banner");
        adBase.adId = getNetworkName();
    }

    private SimpleAdListener createAdListener(){
        return new SimpleAdListener() {
            @Override
            public void onClicked() {
                state.onAdClicked(adBase);
            }

            @Override
            public void onFailed(String message) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase,message,null);
            }

            @Override
            public void onLoaded() {
                // Here loading means a loaded ad is waiting, while loadStarted, set in
                // onLoadStart, marks the request in flight.
                loading = true;
                loadStarted = false;
                state.onAdLoadSucceeded(adBase);
            }
        };
    }


    public static FineBannerAgent getInstance() {
        if (instance == null) {
            instance = new FineBannerAgent();
        }
        return instance;
    }

    @Override
    public boolean checkReady() {
        // The flag and the view must agree: if the flag is still true but the library reports the
        // view unloaded, the result is false.
        if(loading && bannerView != null){
            return bannerView.isLoaded();
        }
        return false;
    }


    @Override
    public void onLoadStart() {
        if (bannerView == null) {
            state.onAdInit(adBase);
            bannerView = new BannerAdView(AppStart.mApp);
            bannerView.setAdListener(createAdListener());
        }
        // Style 0 selects the standard banner size; any other value selects the leaderboard size.
        if(AdConfigService.bannerStyle ==0){
            bannerView.setAdSize(AdType.BANNER);
        }else{
            bannerView.setAdSize(AdType.LEADERBOARD);
        }
        loadStarted = true;
        bannerView.loadAd();
        state.onAdStartLoad(adBase);
    }

    @Override
    public View getView() {
        // The flag is cleared before the view check, so a fetched banner stops being ready even
        // when null is returned below.
        loading = false;
        if(bannerView != null) {
            bannerView.trackImpression();
        }

        // The view is handed out only when the repository reports an ad for the "banner" page with
        // a null second argument; otherwise the caller gets null.
        if (AdDataRepository.hasAdForPage("banner", null)) {
            return bannerView;
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}

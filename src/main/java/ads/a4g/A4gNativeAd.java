/*
 * Loads one unified native ad through the Google Mobile Ads AdLoader and hands it to the shared
 * native renderer when the framework asks for a view. onLoadStart builds the loader with
 * muted-start video options and two listeners. The loaded listener stores the ad and sets the
 * inherited loading flag, which checkReady reports, and the AdListener clears that flag on
 * failure. getView clears loading and renders the stored ad into the inherited container, and
 * onAdShow destroys it after the base show handling. The flow therefore runs load, ready check,
 * getView, then show.
 */
package ads.a4g;

import ads.adapter.BannerAdapter;
import ads.admob.nativead.AdMobInitializer;
import ads.admob.nativead.AdMobNativeAd;
import ads.admob.nativead.AdRequestFactory;

import android.view.View;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class A4gNativeAd extends BannerAdapter {

    /**
     * Replaced by each successful load and destroyed in onAdShow; getView renders whatever is held
     * here.
     */
    private UnifiedNativeAd nativeAd;

    public A4gNativeAd(){
        // The callbacks are created but never attached to a controller.
        new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }

            @Override
            public void onVideoMute(boolean isMuted) {
                super.onVideoMute(isMuted);
            }

            @Override
            public void onVideoPause() {
                super.onVideoPause();
            }

            @Override
            public void onVideoPlay() {
                super.onVideoPlay();
            }

            @Override
            public void onVideoStart() {
                super.onVideoStart();
            }
        };
    }

    /**
     * Setting loading true is what makes checkReady pass for this adapter, and clearing
     * loadStarted lets the framework begin another load.
     */
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    nativeAd = unifiedNativeAd;
                    loading = true;
                    loadStarted = false;
                    state.onAdLoadSucceeded(adBase);
                }
            };

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            // No request is sent before SDK initialization; clearing loadStarted lets a later call
            // retry instead of staying marked as in progress.
            if (!AdMobInitializer.initialized){
                if (DLog.isDebug()) DLog.d("A4GNative","load ad","a4g","native",null," is initializing, ad loading return !");
                loadStarted = false;
                return;
            }

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adBase.adId);
            builder.forUnifiedNativeAd(nativeAdListener);

            // Methods in the NativeAdOptions.Builder class can be used here to specify individual options settings.
            builder.withNativeAdOptions(adOptions);

            builder.withAdListener(createAdListener());

            AdLoader adLoader = builder.build();
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            adLoader.loadAd(adRequest);
            // The start is reported only after loadAd returns, so an exception while building the
            // loader skips it and leaves only the log entry.
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GNative loadAd is Exception",e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                loading = false;
                loadStarted = false;
                // The error text is the numeric code and the message joined by one space, so code
                // 3 with message "abc" gives "3 abc".
                state.onAdError(adBase, adError.getCode()+" "+adError.getMessage(), null);
            }

            @Override
            public void onAdOpened() {
                // The SDK's opened event is forwarded to the framework as a click.
                state.onAdClicked(adBase);
            }
        };
    }

    @Override
    public void onAdShow() {
        super.onAdShow();
        // Runs after the base show handling; the null check covers a show with no successful load.
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public View getView() {
        // Clearing loading before rendering turns checkReady false, so the same ad is not offered
        // as ready again.
        loading = false;
        AdMobNativeAd.renderNativeAd(container, nativeAd);
        return container;
    }

    @Override
    public String getNetworkName() {
        return "a4g";
    }
}

/*
 * Native ad adapter for the banner slot; it renders a unified native ad into the container
 * provided by BannerAdapter. onLoadStart builds an AdLoader with muted-start video options. The
 * loaded-ad listener stores the ad and sets loading, while the AdListener reports load failures
 * and counts an open as a click. getView clears loading and calls renderNativeAd, which builds a
 * media view, a headline and a call-to-action button in code rather than from a layout and
 * attaches them to container.
 */
package ads.admob.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.adapter.BannerAdapter;

public class AdMobNativeAd extends BannerAdapter {

    /**
     * Latest loaded ad; only nativeAdLoadedListener sets it, and getView reads it.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    public String getNetworkName() {
        return "adnative";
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
            // onAdInit is reported before the loader is built; onAdStartLoad follows only if
            // loadAd is issued without an exception.
            state.onAdInit(adBase);

            // Video creatives in the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adBase.adId);

            // A successful load arrives through this listener, not through the AdListener added
            // below, which only handles failure and open.
            builder.forUnifiedNativeAd(nativeAdLoadedListener);

            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createAdListener());

            AdLoader adLoader = builder.build();
            AdRequest adRequest = AdRequestFactory.getAdRequest();
            adLoader.loadAd(adRequest);
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onAdShow() {
        super.onAdShow();
        if (nativeAd != null) nativeAd.destroy();
    }

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            // Each success overwrites the previous ad, so getView renders only the most recent
            // one.
            nativeAd = unifiedNativeAd;
            loading = true;
            loadStarted = false;
            state.onAdLoadSucceeded(adBase);
        }
    };

    public AdMobNativeAd() {
        // The callback instance is created but not kept.
        new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }

            @Override
            public void onVideoMute(boolean muted) {
                super.onVideoMute(muted);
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

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdOpened() {
                state.onAdClicked(adBase);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                loadStarted = false;
                state.onAdError(adBase, loadAdError.getCode() + " " + loadAdError.getMessage(), null);
            }
        };
    }

    @Override
    public View getView() {
        // Readiness is consumed even when nativeAd or container is null and nothing is rendered.
        loading = false;
        renderNativeAd(container, nativeAd);
        return container;
    }

    /** Puts a unified native ad view (media, headline, call to action) for ad into container. */
    public static void renderNativeAd(RelativeLayout container, UnifiedNativeAd ad) {
        // A null container or ad makes this a no-op, and container keeps its current contents.
        if (container == null || ad == null) return;
        Context context = container.getContext();
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        MediaView mediaView = new MediaView(context);
        // UnifiedNativeAdView is a FrameLayout, so the media view fills it and the headline and
        // button are laid over it at the top-start and bottom-end corners.
        adView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        headline.setTextColor(Color.WHITE);
        adView.addView(headline, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        Button callToAction = new Button(context);
        callToAction.setText(ad.getCallToAction());
        adView.addView(callToAction, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Registering the asset views lets the SDK attach its click and impression handling to
        // them; setNativeAd comes after the registrations.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(headline);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
        // Earlier contents are removed, so repeated getView calls leave a single ad view in the
        // container.
        container.removeAllViews();
        container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}

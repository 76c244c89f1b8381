/*
 * Native banner adapter that loads a unified native ad and renders it into a small banner built
 * from an inflated layout. onLoadStart issues the AdLoader request. nativeAdLoadedListener stores
 * the ad and sets loading, and the AdListener reports failures and counts an open as a click.
 * getView calls updateAdView, which builds a new bannerView, sizes it and the icon through
 * AdViewHolder.applyLayout, then binds headline, body, icon and call to action and registers them
 * with the SDK. A successful render clears loading, so each loaded ad reads as ready only until it
 * is first rendered.
 */
package ads.admob.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdViewHolder;

import ads.adapter.ViewAdapter;

public class AdMobNativeBanner extends ViewAdapter {

    /**
     * Replaced by updateAdView; it keeps its earlier value when nativeAd is null and becomes an
     * empty layout when no inflater is available.
     */
    private RelativeLayout bannerView;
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
            state.onAdInit(adBase);

            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adBase.adId);

            // Success arrives through this listener; the AdListener only handles open and failure.
            builder.forUnifiedNativeAd(nativeAdLoadedListener);
            builder.withAdListener(createAdListener());

            AdLoader adLoader = builder.build();

            AdRequest adRequest = AdRequestFactory.getAdRequest();

            adLoader.loadAd(adRequest);
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            nativeAd = unifiedNativeAd;
            loading = true;
            loadStarted = false;
            state.onAdLoadSucceeded(adBase);
        }
    };


    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdOpened() {
                DLog.d("ADUNativeBanner onAdOpened");
                // Opening clears readiness as well as reporting a click.
                loading = false;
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
        updateAdView();
        return bannerView;
    }


    public void updateAdView() {
        // Without a loaded ad the adapter is marked not ready and bannerView keeps its previous
        // value.
        if (nativeAd == null) {
            loading = false;
            return;
        }

        bannerView = new RelativeLayout(AppStart.mApp);

        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // bannerView has already been replaced by an empty layout here, so in this case getView
        // returns it without an ad.
        if (inflater == null) {
            return;
        }
        // Inflated with no parent, so the parent check below finds none after a fresh inflation.
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ralvodex_banner_admob, null);

        ImageView adIconImageView = unifiedNativeAdView.findViewById(R.id.ralvodex_adIconImageView);
        TextView tvTitle = unifiedNativeAdView.findViewById(R.id.ralvodex_adTitleTextView);
        TextView tvDesc = unifiedNativeAdView.findViewById(R.id.ralvodex_adDescTextView);

        // applyLayout receives the icon's layout params and the two text views; its iconParams and
        // containerParams are then applied to the icon and to bannerView.
        AdViewHolder data = new AdViewHolder();
        data.iconParams = adIconImageView.getLayoutParams();
        data.titleView = tvTitle;
        data.descView = tvDesc;
        AdViewHolder.applyLayout(data);
        adIconImageView.setLayoutParams(data.iconParams);
        bannerView.setLayoutParams(data.containerParams);

        if (unifiedNativeAdView.getParent() != null) {
            ((ViewGroup) unifiedNativeAdView.getParent()).removeView(unifiedNativeAdView);
        }

        // These ids match the lookups above, so the same views inside unifiedNativeAdView are
        // fetched again.
        ImageView iconImageView = unifiedNativeAdView.findViewById(R.id.ralvodex_adIconImageView);
        TextView titleTextView = unifiedNativeAdView.findViewById(R.id.ralvodex_adTitleTextView);
        TextView descTextView = unifiedNativeAdView.findViewById(R.id.ralvodex_adDescTextView);
        TextView callToActionButton = unifiedNativeAdView.findViewById(R.id.ralvodex_installBtn);
        // On devices DeviceUtils reports as tablets, the call-to-action text width is set to 6
        // ems.
        if (DeviceUtils.isPad(AppStart.mApp)) {
            callToActionButton.setEms(6);
        }

        try {
            String callToAction = nativeAd.getCallToAction();
            String title = nativeAd.getHeadline();
            String desc = nativeAd.getBody();
            NativeAd.Image iconImage = nativeAd.getIcon();
            DLog.d("adnative_banner_iconImage is null: " + (iconImage == null));
            // The icon is optional; without one, the image view keeps what the layout gave it.
            if (iconImage != null) {
                DLog.d("adnative_banner_iconImage uri: " + iconImage.getUri());
                Drawable drawable = iconImage.getDrawable();
                iconImageView.setImageDrawable(drawable);
            }
            titleTextView.setText(title);
            descTextView.setText(desc);
            callToActionButton.setText(callToAction);
            unifiedNativeAdView.setHeadlineView(titleTextView);
            unifiedNativeAdView.setIconView(iconImageView);
            unifiedNativeAdView.setBodyView(descTextView);
            unifiedNativeAdView.setCallToActionView(callToActionButton);
            // setNativeAd runs after every asset view is registered, so the SDK sees them all.
            unifiedNativeAdView.setNativeAd(nativeAd);
            bannerView.removeAllViews();
            bannerView.addView(unifiedNativeAdView);
            // Rendering consumes readiness, but nativeAd is kept, so a later getView renders the
            // same ad again into a new bannerView.
            loadStarted = false;
            loading = false;

        } catch (Exception e) {
            // Binding errors are only logged; the flags are not reset and bannerView holds no ad
            // view.
            DLog.e("updateAdView error", e);
        }
    }
}

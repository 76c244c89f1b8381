/*
 * Shows an AdMob unified native ad as a full-screen interstitial inside a dialog. onLoadStart
 * starts an AdLoader with the shared request, and the loaded listener stores the ad and sets
 * loading, which checkReady reports as readiness. setPage inflates and binds a layout for the
 * current orientation in updateAdView, wires touch and close handling in setupViews, and shows the
 * container in a FullScreenDialog. Closing by button or back press runs destroyAd, which dismisses
 * the dialog, destroys the ad and reports the close.
 */
package ads.admob.nativead;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdSize;

import ads.adapter.NativeAdapter;

/**
 * adnative sdk模式 全屏
 */
public class AdmobNativeInterstitial extends NativeAdapter {
    /**
     * The latest loaded ad; it is replaced on each load and destroyed only in destroyAd.
     */
    private UnifiedNativeAd nativeAd;
    private FullScreenDialog dialog;
    /**
     * Set by the media, icon and button touch listeners, and cleared by the root listener on the
     * next ACTION_DOWN it lets through.
     */
    private boolean userTouching = false;
    private UnifiedNativeAdView nativeAdView;
    private ViewGroup container;
    private TextView closeText;
    private View closeButton;
    private ImageView iconImage;
    private MediaView mediaView;
    private View buttonLayout;

    public AdmobNativeInterstitial() {
    }

    /**
     * Runs once per successful load. It attaches the video callbacks to the ad's media, then marks
     * the ad ready by setting loading and clearing loadStarted before reporting success. A missing
     * video is only logged; the ad still counts as loaded.
     */
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            AdmobNativeInterstitial.this.nativeAd = nativeAd;
            VideoController videoController = AdmobNativeInterstitial.this.nativeAd.getMediaContent().getVideoController();
            if (!videoController.hasVideoContent()) {
                DLog.d("adnative_Interstitial_loadAd: " + " AdnativeInterstitial video no ad!!!" + " hasInterstitialVideoContent:" + videoController.hasVideoContent());
            }
            videoController.setVideoLifecycleCallbacks(videoCallbacks);
            loading = true;
            loadStarted = false;
            state.onAdLoadSucceeded(adBase);
        }
    };

    /**
     * Each override only defers to the base callback, so video events reach no state callback.
     */
    private VideoController.VideoLifecycleCallbacks videoCallbacks = new VideoController.VideoLifecycleCallbacks() {
        @Override
        public void onVideoEnd() {
            //结束播放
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
            //播放视频时回调
            super.onVideoPlay();
        }

        @Override
        public void onVideoStart() {
            //开始播放视频时回调
            super.onVideoStart();
        }
    };

    /**
     * A new listener is made per load. Opening the ad is reported as a click. A failure clears
     * both flags and reports the code and message joined by a space, so code 3 with message "x"
     * gives "3 x".
     */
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

    /**
     * Used by the close button and the dialog's back press. The dialog is dismissed first, then
     * the ad is destroyed, and onAdClosed is reported even when nativeAd is null.
     */
    private void destroyAd() {
        dismissDialog();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        state.onAdClosed(adBase);
    }

    /**
     * Both steps are guarded, so a call with no view or no showing dialog does nothing; an
     * exception from dismiss is logged and not rethrown.
     */
    public void dismissDialog() {
        if (nativeAdView != null && nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            DLog.e("finish error", e);
        }
    }

    /**
     * Must run after updateAdView, which assigns every view used here.
     */
    public void setupViews() {
        nativeAdView.findViewById(R.id.ralvodex_rootLayout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The root reports every event as handled except an ACTION_DOWN that follows a
                // touch on the media, icon or button views; it declines that one DOWN and clears
                // the flag.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN && userTouching) {
                    userTouching = false;
                    return false;
                }
                return true;
            }
        });

        // These three listeners only set the flag and never consume the event, so their views
        // still handle the touch themselves.
        mediaView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouching = true;

                return false;
            }
        });
        iconImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouching = true;
                return false;
            }
        });
        buttonLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouching = true;
                return false;
            }
        });
        // The close button replaces the close text, and pressing it ends the ad through destroyAd.
        closeButton.setVisibility(View.VISIBLE);
        closeText.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyAd();
            }
        });
    }

    public void updateAdView() {
        // With no loaded ad the ready flag is dropped, so the checkReady test in setPage fails and
        // no dialog is shown.
        if (nativeAd == null) {

            loading = false;
            return;
        }
        // A fresh container is made on every call, before the inflater check.
        container = new RelativeLayout(AppStart.mApp);
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Orientation 2 takes the landscape template. Orientation 1 takes a portrait template, the
        // tablet one when DeviceUtils.isPad is true, and only this path runs adjustNativeLayout.
        int orientation = AdSize.getOrientation();
        //按屏幕方向选择模板: 2 横屏, 1 竖屏
        if (orientation == 2) {
            nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ralvodex_interstitial_l_admob, null);
        } else if (orientation == 1) {

            if (DeviceUtils.isPad(AppStart.mApp)) {
                nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ralvodex_interstitial_p_admob_4, null);
            } else {
                nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ralvodex_interstitial_p_admob_2, null);
            }

            adjustNativeLayout(nativeAdView);
        }
        // The close button's layout params from the template are replaced by wrap-content params
        // aligned to the parent's left edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        closeButton = nativeAdView.findViewById(R.id.ralvodex_closeBtn);
        closeButton.setLayoutParams(layoutParams);
        closeText = nativeAdView.findViewById(R.id.ralvodex_nativeAdClose);
        iconImage = nativeAdView.findViewById(R.id.ralvodex_nativeAdIcon);
        TextView uTitle = nativeAdView.findViewById(R.id.ralvodex_nativeAdTitle);
        TextView uBody = nativeAdView.findViewById(R.id.ralvodex_nativeAdDesc);
        mediaView = nativeAdView.findViewById(R.id.ralvodex_nativeAdMedia);
        TextView ctaButton = nativeAdView.findViewById(R.id.ralvodex_nativeAdCallToAction);
        buttonLayout = nativeAdView.findViewById(R.id.ralvodex_buttonLayout);

        // Any exception while reading assets or binding them is logged and not rethrown.
        try {
            String callToAction = nativeAd.getCallToAction();
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();

            //Update the UI
            uTitle.setText(headline);
            // The icon is optional; without one the icon view keeps whatever drawable it already
            // had.
            NativeAd.Image iconImgObj = nativeAd.getIcon();
            DLog.d("adnative_interstitial_iconImage is null: " + (iconImgObj == null));
            if (iconImgObj != null) {
                DLog.d("adnative_interstitial_iconImage uri: " + iconImgObj.getUri());
                iconImage.setImageDrawable(iconImgObj.getDrawable());
            }

            uBody.setText(body);
            ctaButton.setText(callToAction);

            // All asset views are registered before setNativeAd, which binds the ad to them. The
            // click target for the call to action is the whole ralvodex_adLayout view; ctaButton
            // only shows the text.
            nativeAdView.setHeadlineView(uTitle);
            nativeAdView.setIconView(iconImage);
            nativeAdView.setBodyView(uBody);
            //要跟xml里面配置一致
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ralvodex_adLayout));
            nativeAdView.setMediaView(mediaView);

            nativeAdView.setNativeAd(nativeAd);
            container.removeAllViews();
            container.addView(nativeAdView);
            //将媒体视图中的图片拉伸填满
            int childCount = mediaView.getChildCount();
            // Runs after setNativeAd and after the view is added to the container, so it reaches
            // the image views the media view holds at that point; other child types keep their
            // scaling.
            for (int i = 0; i < childCount; i++) {
                View view = mediaView.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } catch (Exception e) {
            DLog.e("updateAdView error", e);
        }
    }

    @Override
    public boolean checkReady() {
        // Readiness is the loading flag. A successful load sets it; a failed load, an updateAdView
        // with no ad, or a shown dialog clears it.
        return loading;
    }

    @Override
    public void onLoadStart() {
        // onAdInit is reported before AdMob is initialized, and onAdStartLoad only after loadAd
        // returns; an exception skips onAdStartLoad and is only logged.
        try {
            state.onAdInit(adBase);
            if (!AdMobInitializer.initialized) {
                AdMobInitializer.initialize(BaseAgent.currentActivity);
            }
            // Video assets start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            AdLoader.Builder builder = new AdLoader.Builder(AppStart.mApp, adBase.adId);
            builder.forUnifiedNativeAd(loadedListener);
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(createAdListener());
            AdLoader adLoader = builder.build();
            adLoader.loadAd(AdRequestFactory.getAdRequest());
            state.onAdStartLoad(adBase);

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onAdShow() {
        try {
            // Only dismisses the dialog; unlike destroyAd, it neither destroys the ad nor reports
            // a close.
            dismissDialog();
        } catch (Exception e) {
            DLog.e("onDestroy error", e);
        }
    }

    @Override
    public void setPage(String pageName) {
        // The page is recorded before binding, and binding runs even when the ad then turns out
        // not to be ready.
        adBase.page = pageName;
        updateAdView();
        if (checkReady()) {
            if (container != null) {
                setupViews();
                // The dialog is built on the current activity, with the container filling it.
                // loading is cleared right after show, so a second setPage without a new load
                // binds again but shows nothing.
                dialog = new FullScreenDialog(BaseAgent.currentActivity, R.style.ralvodex_dialog);
                dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.show();
                loading = false;
                state.onAdDisplayed(adBase);
            }

        }
    }

    @Override
    public String getNetworkName() {
        return "adnative";
    }

    /**
     * Dialog whose back press calls destroyAd instead of the default handling, so leaving by back
     * also destroys the ad and reports the close.
     */
    public class FullScreenDialog extends Dialog {

        public FullScreenDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {

            destroyAd();
        }
    }
}

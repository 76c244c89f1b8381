/*
 * Builds a clickable self-served ad view from a cached ad record and hands it to the listener. The
 * NATIVE type uses a large-image layout and any other type uses a banner layout with a sized icon.
 * setAdType and setListener must be called before load, because renderAd reads both synchronously
 * and a listener set later misses the failure and view-ready callbacks. A successful render posts
 * the view to the shared handler for delivery through onViewReady. Taps go through handleClick,
 * and the host calls trackImpression when the view is actually shown.
 */
package com.ralvodex.adboost.formats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.fineboost.utils.ImgLoader;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.AdType;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.model.AdConfigHolder;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.AdLayoutConfig;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.util.AdActionHelper;
import com.ralvodex.adboost.util.AdTracker;

import java.util.Random;

public class BannerAd implements AdLoadable {

    /**
     * View built by the latest render; the posted delivery reads this field when it runs.
     */
    private View adView;
    /**
     * Record chosen at render time and read later by handleClick and trackImpression.
     */
    private SelfAdData adData;
    /**
     * Stored by load and used to inflate the banner layout, size the icon and launch the ad
     * action.
     */
    private Context context;
    private AdType adType;
    private AdListener listener;

    /**
     * Rendering happens inside this call, so the type and listener must already be set.
     */
    public void load(Context context) {
        this.context = context;
        renderAd();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * NATIVE uses the native layout, any other type the banner layout with a sized icon.
     */
    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    /**
     * Takes the native branch only for AdType.NATIVE; any other value, including null, takes the
     * banner branch.
     */
    private void renderAd() {
        if (adType == AdType.NATIVE) {
            // -1 means no configured style matched, so a missing config and an unknown style both
            // fall back to the same layout below.
            int layId = -1;
            AdLayoutConfig layoutConfig = AdConfigHolder.getInstance().getLayout("native");
            if (layoutConfig != null) {
                String style = layoutConfig.getStyle();
                switch (style) {
                    case "n1":
                        layId = R.layout.ralvodex_native_1;
                        break;
                }
            }
            if (layId == -1) {
                layId = R.layout.ralvodex_native_1;
            }
            // Inflates through the application context; if the service is unavailable it returns
            // without notifying the listener.
            LayoutInflater inflate = (LayoutInflater) AppStart.mApp
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflate == null) {
                return;
            }
            // With a null root the XML root's layout params are not applied, which is why explicit
            // MATCH_PARENT params are set next.
            adView = inflate.inflate(layId, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(layoutParams);
            boolean hasImage = false;
            // A native record is usable only if it has a random image of type "l"; a record
            // without one counts as no fill.
            adData = AdDataRepository.getAd("native");
            SelfImageInfo largeImage = null;
            if (adData != null) {
                largeImage = adData.getRandomImageByType("l");
                if (largeImage != null) {
                    hasImage = true;
                }
            }
            // On failure the inflated view is dropped and never delivered.
            if (!hasImage) {
                if (listener != null) {
                    listener.onAdFailed(this, AdErrorCode.NO_FILL);
                }
                return;
            }
            TextView adTitle = adView
                    .findViewById(R.id.ralvodex_adTitle);
            TextView adDesc = adView
                    .findViewById(R.id.ralvodex_adDesc);
            ImageView adMedia = adView
                    .findViewById(R.id.ralvodex_adMedia);
            TextView adAction = adView
                    .findViewById(R.id.ralvodex_adAction);

            // Each view lookup is null-checked, so a layout may leave out any of these widgets.
            if (adTitle != null) {
                adTitle.setText(adData.title);
            }
            if (adDesc != null) {
                adDesc.setText(adData.sdesc);
            }
            // Records the large image as the asset used; trackImpression later overwrites res with
            // the icon.
            if (adMedia != null && adData != null) {
                adData.res = largeImage.imgurl;
                // The image URL is relative and is resolved against the current domain, unlike the
                // banner icon URL, which is used as is.
                ImgLoader.getInstance().loadImg(
                        Constant.getUrlResource(Constant.currentDomain,
                                largeImage.imgurl), adMedia);
            }

            if (adAction != null) {
                // nextInt(2) returns 0 or 1, so each render picks one of the two labels with even
                // odds.
                int s = new Random().nextInt(2);
                if (s == 0) {
                    adAction.setText(R.string.ralvodex_play_now);
                } else {
                    adAction.setText(R.string.ralvodex_start_now);
                }
                adAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick();
                    }
                });
            }

            // A tap on the action button is consumed by the button, so each tap reaches
            // handleClick only once.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });

        } else {
            // The banner branch fetches data before inflating, so a no-fill builds no view at all.
            adData = AdDataRepository.getAd("banner");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdErrorCode.NO_FILL);
                }
                return;
            }
            int layout = -1;
            AdLayoutConfig layoutConfig = AdConfigHolder.getInstance().getLayout("banner");
            if (null != layoutConfig) {
                String style = layoutConfig.getStyle();
                switch (style) {
                    case "b1":
                        layout = R.layout.ralvodex_banner_1;
                        break;
                }
            }

            if (layout == -1) {
                layout = R.layout.ralvodex_banner_1;
            }

            adView = View.inflate(context, layout, null);
            ImageView img = adView.findViewById(R.id.ralvodex_adIcon);
            TextView adTitle = adView.findViewById(R.id.ralvodex_adTitle);
            TextView adDesc = adView.findViewById(R.id.ralvodex_adDesc);
            TextView adAction = adView.findViewById(R.id.ralvodex_adAction);
            // Any exception while wiring is only logged; delivery below still runs with a partly
            // wired view.
            try {
                if (null != img) {
                    adData.res = adData.icon;
                    ImgLoader.getInstance().loadImg(adData.iconurl, img);

                    // The cast expects the icon's parent to be a LinearLayout; any other parent
                    // throws ClassCastException, which the surrounding catch handles.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                    if (params != null) {
                        int imgSize = adType.getSize(context);
                        // For a size of 100 px the padding is 20 and the icon is 80x80 with 10 px
                        // margins, filling 100. For 57 px the padding truncates to 11, the icon
                        // becomes 46 and the margins 5 each, giving 56.
                        int paddingIconSize = (int) ((imgSize) * 0.2);
                        params.width = params.height = imgSize - paddingIconSize;
                        params.setMargins(paddingIconSize / 2, paddingIconSize / 2, paddingIconSize / 2, paddingIconSize / 2);
                    }
                }
                if (adTitle != null) {
                    adTitle.setText(adData.title);
                }
                if (adDesc != null) {
                    adDesc.setText(adData.sdesc);
                }
                if (null != adAction) {
                    int s = new Random().nextInt(2);
                    if (s == 0) {
                        adAction.setText(R.string.ralvodex_play_now);
                    } else {
                        adAction.setText(R.string.ralvodex_start_now);
                    }
                    adAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleClick();
                        }
                    });
                }
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick();
                    }
                });
            } catch (Exception e) {
                DLog.e("loadad e ", e);
            }
        }

        // Delivery runs later on BaseAgent.HANDLER, not inside load, and is skipped entirely
        // without a listener.
        if (null != listener) {
            BaseAgent.HANDLER.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Detaches the view from any earlier parent so the host can add it
                            // again without a parent conflict.
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                            listener.onViewReady(BannerAd.this, adView);
                        }
                    }
            );
        }
    }

    /**
     * Does nothing until a render has stored a record. It runs the ad action with the load
     * context, notifies the listener, then tracks the click. Events are labelled "banner" in both
     * branches.
     */
    private void handleClick() {
        if (adData != null) {
            DLog.d("adboost", "banner", null, "click==>" + adData.pkgname);
            AdActionHelper.gotoAction(context, adData, "banner");
            if (listener != null) {
                listener.onAdClicked(this);
            }
            if (AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent("banner", null, "click", adData);
            }
        }
    }

    /**
     * The host calls this when the view is shown. It sets res to the icon in both branches before
     * the "show" event, and any exception is logged rather than thrown.
     */
    public void trackImpression() {
        try {
            if (adData != null) {
                DLog.d("adboost", "banner", null, "show==>" + adData.pkgname);
                adData.res = adData.icon;
                if (AdConfig.trackEnabled) {
                    AdTracker.trackSelfEvent("banner", null, "show", adData);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}

/*
 * Builds a native ad view with a title, description, large image and action button from a cached
 * "native" record. The view reaches the listener through onViewReady on the shared handler. load
 * checks the network and then isAvailable, and renderAd picks the layout, the record and a random
 * large image; a failure at any of these stages reports onAdFailed. Taps on the button or the view
 * go through handleClick. No show event is tracked here.
 */
package com.ralvodex.adboost.formats;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.fineboost.utils.ImgLoader;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.R;
import com.ralvodex.adboost.model.AdConfigHolder;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.AdLayoutConfig;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.SelfImageInfo;
import com.ralvodex.adboost.util.AdActionHelper;
import com.ralvodex.adboost.util.AdTracker;

public class NativeAd implements AdLoadable {
    private SelfAdData adData;
    /**
     * Large image chosen at render time; handleClick reuses it to set res.
     */
    private SelfImageInfo imageInfo;
    private AdListener listener;

    private View adView;

    public static boolean isAvailable() {
        return AdDataRepository.hasAd("native");
    }

    /**
     * Takes no context; inflation, image loading and the click action all use the application
     * context.
     */
    public void load() {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        if (!isAvailable()) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NO_FILL);
            }
            return;
        }
        renderAd();
    }

    private void renderAd() {
        // -1 means no configured style matched, so a missing config and an unknown style both fall
        // back to the same layout.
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
        LayoutInflater inflate = (LayoutInflater) AppStart.mApp
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater is unavailable, returns without any callback.
        if (inflate == null) {
            return;
        }
        // A null root leaves the XML root's params unused, so MATCH_PARENT params are set
        // explicitly next.
        adView = inflate.inflate(layId, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);
        boolean hasImage = false;
        // A fresh pick, separate from the isAvailable check; a null record or a record without an
        // "l" image ends in NO_FILL.
        adData = AdDataRepository.getAd("native");
        if (adData != null) {
            imageInfo = adData.getRandomImageByType("l");
            if (imageInfo != null) {
                hasImage = true;
            }
        }
        if (!hasImage) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NO_FILL);
            }
            return;
        }
        TextView adTitle = adView.findViewById(R.id.ralvodex_adTitle);
        TextView adDesc = adView.findViewById(R.id.ralvodex_adDesc);
        ImageView adMedia = adView.findViewById(R.id.ralvodex_adMedia);
        TextView adAction = adView.findViewById(R.id.ralvodex_adAction);

        if (adTitle != null) {
            adTitle.setText(adData.title);
        }
        if (adDesc != null) {
            adDesc.setText(adData.sdesc);
        }
        // Records the large image as the asset and resolves its relative URL against the current
        // domain.
        if (adMedia != null && adData != null && imageInfo != null) {
            adData.res = imageInfo.imgurl;
            ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl), adMedia);
        }

        if (adAction != null) {
            // Picks one of the two labels with even odds on each render.
            int s = new java.util.Random().nextInt(2);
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
            // The configured colour is hex without a leading "#", so "FF5722" becomes "#FF5722".
            // An unparsable value makes parseColor throw, which is logged, and the default is
            // kept.
            int defaultColor = Color.parseColor("#4CBE99");
            try {
                if (!TextUtils.isEmpty(AdConfigHolder.getInstance().buttonColor)) {
                    String buttonColor = AdConfigHolder.getInstance().buttonColor;
                    defaultColor = Color.parseColor("#" + buttonColor);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
            adAction.setBackgroundColor(defaultColor);
        }
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });

        // Delivery is posted to BaseAgent.HANDLER, so it runs after load returns, and only when a
        // listener is set.
        if (null != listener) {
            BaseAgent.HANDLER.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Detaches the view from any earlier parent so the host can add it
                            // again.
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                            listener.onViewReady(NativeAd.this, adView);
                        }
                    }
            );
        }
    }

    /**
     * Runs the ad action, notifies the listener and then sets res to the chosen image before the
     * optional click event. Any exception is logged.
     */
    private void handleClick() {
        try {
            if (adData != null) {
                DLog.d("adboost", "native", null, "click==>" + adData.pkgname);
                AdActionHelper.gotoAction(AppStart.mApp, adData, "native");
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                adData.res = imageInfo.imgurl;
                if (AdConfig.trackEnabled) {
                    AdTracker.trackSelfEvent("native", null, "click", adData);
                }
            }
        } catch (Exception e) {
            DLog.e("adClick e", e);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}

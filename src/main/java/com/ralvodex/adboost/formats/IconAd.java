/*
 * Produces a single clickable ImageView for a cached "icon" ad. load checks network and
 * availability, reporting NETWORK_ERROR or NO_FILL, and then renderIcon picks the record and loads
 * its icon. When a listener is set, renderIcon also posts delivery and show tracking to the shared
 * handler. Taps go through handleClick, which either opens AdActivity as an icon template or runs
 * the ad action directly, depending on ConditionUtils.iconTemplate().
 */
package com.ralvodex.adboost.formats;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.fineboost.utils.ImgLoader;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdErrorCode;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.util.AdActionHelper;
import com.ralvodex.adboost.util.AdTracker;

public class IconAd implements AdLoadable {

    private SelfAdData adData;
    private AdListener listener;
    private Context context;
    private ImageView imageView;

    /**
     * Checks for an icon ad with a null page argument.
     */
    public static boolean isAvailable() {
        return AdDataRepository.hasAdForPage("icon",null);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }


    public void load(Context context) {
        this.context = context;
        // The network check uses the application context, not the passed context.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NETWORK_ERROR);
            }
            return;
        }
        // Even after this check, renderIcon still handles getAd returning null.
        if (!isAvailable()) {
            if (listener != null) {
                listener.onAdFailed(this, AdErrorCode.NO_FILL);
            }
            return;
        }
        renderIcon();
    }

    /**
     * Sets res to the icon before either path, so click events report the icon asset. The listener
     * and tracking run whichever path is taken.
     */
    private void handleClick() {
        try {
            if (adData != null) {
                adData.res = adData.icon;
                if (ConditionUtils.iconTemplate()) {
                    if (adData != null) {
                        Intent i = new Intent(AppStart.mApp, AdActivity.class);
                        i.putExtra("view_type", 1);
                        i.putExtra("icon_show", true);
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the whole record as an extra, so SelfAdData must be Parcelable or
                        // Serializable for this overload.
                        i.putExtra("icon_data", adData);
                        AppStart.mApp.startActivity(i);
                    }
                } else {
                    // The direct path runs the action with BaseAgent.currentActivity as the
                    // context.
                    AdActionHelper.gotoAction(BaseAgent.currentActivity,adData,"icon");
                }
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                if (AdConfig.trackEnabled) {
                    AdTracker.trackSelfEvent("icon", null, "click", adData);
                }
                DLog.d("adboost", "icon", null, "click==>" + adData.pkgname);
            }
        } catch (Exception e) {
            DLog.e("IconAd adClick e", e);
        }
    }

    /**
     * Builds the ImageView with the load context before the record is chosen. Any exception in
     * this path is logged and produces no callback.
     */
    private void renderIcon() {
        try {
            imageView = new ImageView(context);
            adData = AdDataRepository.getAd("icon");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdErrorCode.NO_FILL);
                }
                return;
            }
            if (null != imageView) {
                adData.res = adData.icon;
                if (DLog.isDebug()) {
                    DLog.d("adboost", "icon", null, "show " + adData.pkgname);
                }
                ImgLoader.getInstance().loadImg(adData.iconurl, imageView);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });
            // Show tracking happens only inside this posted delivery, so icon impressions are
            // counted only when a listener is set.
            if (null != listener) {
                BaseAgent.HANDLER.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Detaches the ImageView from any earlier parent before handing it
                                // to the listener.
                                ViewGroup parent = (ViewGroup) imageView.getParent();
                                if (parent != null) {
                                    parent.removeView(imageView);
                                }
                                // Delivery and tracking are skipped if the record has been
                                // cleared. A listener exception is logged and also skips the show
                                // event.
                                if (adData != null) {
                                    try {
                                        DLog.d("adboost", "icon", null, "show==>" + adData.pkgname);
                                        listener.onViewReady(IconAd.this, imageView);
                                        if (AdConfig.trackEnabled) {
                                            AdTracker.trackSelfEvent("icon", null, "show", adData);
                                        }
                                    } catch (Exception e) {
                                        DLog.e(e);
                                    }
                                }
                            }
                        }
                );
            }

        } catch (Exception e) {
            DLog.e("cache Icon error", e);
        }
    }
}

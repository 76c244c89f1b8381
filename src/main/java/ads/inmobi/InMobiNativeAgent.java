/*
 * Loads an InMobi native ad into the BannerAdapter lifecycle and supplies its view to the slot.
 * onLoadStart builds a pending InMobiNative from the numeric placement in the ad id and loads it.
 * On success the listener moves the ad into nativeAd, sets loading, which checkReady returns, and
 * reports loaded. getView renders nativeAd's primary view into the inherited container, and
 * onClick reports clicks on clickTarget to the loaded ad. Clicks the SDK reports itself are
 * tracked through trackAdClicked.
 */
package ads.inmobi;

import ads.adapter.BannerAdapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNativeAgent extends BannerAdapter implements View.OnClickListener {

    /**
     * The ad whose load was last started; it is replaced on each load and is separate from
     * nativeAd, so a failed load leaves nativeAd unchanged.
     */
    private InMobiNative pendingNativeAd = null;
    /**
     * The ad that last loaded; getView shows it and onClick reports clicks through it.
     */
    private InMobiNative nativeAd = null;

    private String placementId;
    private LinearLayout adContainer;
    private RelativeLayout clickTarget;
    /**
     * Set by a click on clickTarget and cleared before the click is reported, so it is false
     * between onClick calls.
     */
    private boolean clicked;

    @Override
    public boolean checkReady() {
        return loading;
    }

    private NativeAdEventListener createListener(){
        return new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                DLog.d("InMobiNative AdLoadSucceeded! ");
                // Only success replaces nativeAd, so getView keeps showing the previous ad until a
                // newer one loads.
                nativeAd = inMobiNative;
                loading = true;
                loadStarted = false;
                state.notifyLoaded(adBase);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                DLog.d("InMobiNative onAdLoadFailed! status:"+status.getMessage());
                loading = false;
                loadStarted = false;
                state.notifyError(adBase, status.getMessage(), null);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                DLog.d("InMobiNative a interstitial ad being dismissed! ");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                DLog.d("InMobiNative onAdFullScreenWillDisplay show! ");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                DLog.d("InMobiNative AdFullScreenDisplayed show! ");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                DLog.d("InMobiNative onUserLeftApplication! ");
            }

            @Override
            public void onAdImpression(InMobiNative inMobiNative) {
                // Notify the host application that the ad has verified the impression
                DLog.d("InMobiNative onAdImpression! ");
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                DLog.d("InMobiNative onAdClicked! ");
                trackAdClicked();
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                DLog.d("InMobiNative onAdStatusChanged! ");
            }
        };
    }

    @Override
    public void onLoadStart(){
        // Dropping the previous pending ad first means that, without a current Activity, nothing
        // is loaded and notifyLoadStart is not sent.
        if (pendingNativeAd != null) {
            pendingNativeAd = null;
        }
        // InMobiInit.init is not called here. A malformed adId ends in the catch below.
        try {
        if (BaseAgent.currentActivity != null) {
            String[] adIds = adBase.adId.split("_");
            if (adIds.length>1){
                placementId = adIds[1];
            }
            // E.g. adId "x_678" gives 678. A non-numeric or missing placement throws inside the
            // try and is logged, leaving pendingNativeAd null.
            long placementIdLong = Long.parseLong(placementId);
            pendingNativeAd = new InMobiNative(BaseAgent.currentActivity, placementIdLong, createListener());
        }

            if (pendingNativeAd != null) {
                state.notifyLoadStart(adBase);
                pendingNativeAd.load();
                // loadStarted is set after load is called, and both load callbacks clear it.
                loadStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBiAdNative start load error", e);
        }

    }

    @Override
    public View getView() {
        // The loaded ad's primary view is put into the container the slot shows.
        if (nativeAd != null && container != null) {
            // Each call clears the container and adds a newly built primary view sized to
            // screenWidth.
            container.removeAllViews();
            container.addView(nativeAd.getPrimaryViewOfWidth(container.getContext(), null, container, screenWidth));
        }
        // With no loaded ad or no container, the container is returned unchanged.
        return container;
    }

    @Override
    public void onClick(View v) {
        // A click on the container itself only resets clicked and reports nothing.
        if ( v == adContainer){
            if (clicked)
                clicked = false;
            return;
        }

        // clickTarget is the only view that sets clicked, so the only one that reports a click.
        for (final View view :new View[]{clickTarget,}) {
            if (v!=null && v == view) {
                clicked = true;
            }
        }
        if (clicked) {
            clicked = false;
            // The click is reported to the loaded ad, which also opens its landing page.
            if (nativeAd != null) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

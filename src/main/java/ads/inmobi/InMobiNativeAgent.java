package ads.inmobi;

import ads.adapter.BannerAdapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

/**
 * Native adapter that loads into pendingNativeAd, while onClick reports clicks through nativeAd.
 */
public class InMobiNativeAgent extends BannerAdapter implements View.OnClickListener {

    private InMobiNative pendingNativeAd = null;
    /**
     * Only pendingNativeAd is assigned in this class. nativeAd is read only by onClick.
     */
    private InMobiNative nativeAd = null;

    private String placementId;
    private LinearLayout adContainer;
    private RelativeLayout clickTarget;
    private boolean clicked;

    @Override
    public boolean checkReady() {
        // Readiness mirrors the inherited loading flag rather than querying the SDK.
        return loading;
    }

    private NativeAdEventListener createListener(){
        return new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                AdLogger.de(AdRequest2, "InMobiNative AdLoadSucceeded! ", null);
                AdLogger.ok(AdRequest2);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                AdLogger.de(AdRequest2, "InMobiNative onAdLoadFailed! status:"+status.getMessage(), null);
                AdLogger.faild(AdRequest2, status.getMessage());
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative a interstitial ad being dismissed! ", null);
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative onAdFullScreenWillDisplay show! ", null);
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative AdFullScreenDisplayed show! ", null);
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative onUserLeftApplication! ", null);
            }

            @Override
            public void onAdImpression(InMobiNative inMobiNative) {
                // Notify the host application that the ad has verified the impression
                AdLogger.de(AdRequest2, "InMobiNative onAdImpression! ", null);
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative onAdClicked! ", null);
                // Clicks reported by the SDK are tracked here. The impression callback only logs.
                trackAdClicked();
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                AdLogger.de(AdRequest2, "InMobiNative onAdStatusChanged! ", null);
            }
        };
    }

    @Override
    public void onLoadStart(){
        // Any previous pending ad is dropped before a new one is made.
        if (pendingNativeAd != null) {
            pendingNativeAd = null;
        }
        // InMobiInit.init is not called here, and the id parsing sits outside the try. A malformed
        // adId therefore throws out of onLoadStart instead of being caught.
        if (BaseAgent.currentActivity != null) {
            String[] adIds = AdRequest2.adId.split("_");
            if (adIds.length>=1){
                placementId = adIds[1];
            }
            long placementIdLong = Long.parseLong(placementId);
            pendingNativeAd = new InMobiNative(BaseAgent.currentActivity, placementIdLong, createListener());
        }

        try {
            if (pendingNativeAd != null) {
                AdLogger.i(AdRequest2);
                pendingNativeAd.load();
                // loadStarted is set only after load() returns without throwing.
                loadStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.d(AdRequest2, "InMoBiAdNative start load error" , e);
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the container itself resets clicked and reports nothing.
        if ( v == adContainer){
            if (clicked)
                clicked = false;
            return;
        }

        // clickTarget is the only view that sets clicked.
        for (final View view :new View[]{clickTarget,}) {
            if (v!=null && v == view) {
                clicked = true;
            }
        }
        if (clicked) {
            clicked = false;
            if (nativeAd != null) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        }
        if (nativeAd!=null){
            nativeAd.reportAdClickAndOpenLandingPage();
        }
    }

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

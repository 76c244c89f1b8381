package ads.inmobi;

import ads.adapter.NativeAdapter;

import com.fineboost.core.plugin.BaseAgent;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

/**
 * Interstitial adapter that creates a new InMobiInterstitial with a fresh listener on every load
 * that has an activity.
 */
public class InMobiInterstitialAgent extends NativeAdapter {

    private String placementId;
    private InMobiInterstitial interstitialAd;

    @Override
    public boolean checkReady() {
        // Readiness mirrors the inherited loading flag rather than querying the SDK.
        return loading;
    }

    private InterstitialAdEventListener createListener() {
        return new InterstitialAdEventListener() {

            //Notify host app that the ad is ready to be displayed
            //通知宿主应用程序广告已准备好显示
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                AdLogger.de(AdRequest2, "InMobi Interstitial AdLoadSucceeded! ", null);
                AdLogger.ok(AdRequest2);
            }

            /**
             * Called when the ad fails to display.
             * 当广告无法显示时调用。
             * @param ad The InterstitialAd that returned the failure callback.
             */
            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdDisplayFailed! ", null);
                AdLogger.clickError(AdRequest2, "onAdDisplayFailed");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial ad) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdWillDisplay! ", null);
                // The impression is reported from onAdWillDisplay by calling onAdImpression
                // directly, so the show is logged before display completes.
                onAdImpression(ad);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdDisplayed show! ", null);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdDismissed close! ", null);
                AdLogger.close(AdRequest2);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdLoadFailed! status:" + status.getMessage(), null);
                AdLogger.faild(AdRequest2, status.getMessage());

            }

            @Override
            public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdClicked! ", null);

            }

            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                AdLogger.de(AdRequest2, "InMobi Interstitial onAdFetchSuccessful! ", null);

            }

            @Override
            public void onAdImpression(InMobiInterstitial ad) {
                AdLogger.de(AdRequest2, "InMobi Interstitial ImpressionFired show! ", null);
                AdLogger.show(AdRequest2);
            }

        };
    }

    @Override
    public void onLoadStart() {
        try {
            // Without a current activity no new ad is built. If an earlier interstitialAd exists,
            // it is loaded again below.
            if (BaseAgent.currentActivity != null) {
                if (!InMobiInit.initialized) {
                    InMobiInit.init();
                }
                // The placement id is the second underscore-separated part of adId, parsed as a
                // long, e.g. "im_12345" gives 12345. Failures are caught below.
                String[] adIds = AdRequest2.adId.split("_");
                if (adIds.length >= 1) {
                    placementId = adIds[1];
                }
                long placementIdLong = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placementIdLong, createListener());
            }
            if (interstitialAd != null) {
                // loadStarted is set before load(), so it is already true if load throws.
                loadStarted = true;
                interstitialAd.load();
                AdLogger.i(AdRequest2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.d(AdRequest2, "InMoBiAdInterstitial start load error", e);
        }
    }


    @Override
    public void setPage(String pageNew) {
        try {
            // Show only records the page on AdRequest2 and calls show(). The base setPage is not
            // called here, unlike in the FineBoost and Helium agents.
            if (interstitialAd != null) {
                AdRequest2.page = pageNew;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.d(AdRequest2, "InMoBiAdInterstitialshow  is error", e);
        }
    }


    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

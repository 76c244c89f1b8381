/*
 * Adapts an InMobi interstitial placement to the NativeAdapter lifecycle. onLoadStart needs a
 * current Activity. It starts InMobi initialization if needed, takes the numeric placement from
 * the ad id, builds a new InMobiInterstitial with a fresh listener and loads it. The listener owns
 * the loading flag that checkReady returns: load success sets it, and load failure or the start of
 * display clears it. Impression, dismissal and failures are forwarded to state, and setPage
 * records the page on adBase and shows the ad.
 */
package ads.inmobi;

import ads.adapter.NativeAdapter;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialAgent extends NativeAdapter {

    /**
     * Holds the second underscore-separated part of the last ad id that had one; an id without an
     * underscore leaves the earlier value in place.
     */
    private String placementId;
    private InMobiInterstitial interstitialAd;

    @Override
    public boolean checkReady() {
        // True between a successful load and the start of display.
        return loading;
    }

    /**
     * Each load gets its own listener instance, and all of them write the same agent fields.
     */
    private InterstitialAdEventListener createListener() {
        return new InterstitialAdEventListener() {

            //Notify host app that the ad is ready to be displayed
            //通知宿主应用程序广告已准备好显示
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
                DLog.d("InMobi Interstitial AdLoadSucceeded! ");
                loading = true;
                loadStarted = false;
                state.notifyLoaded(adBase);
            }

            /**
             * Called when the ad fails to display.
             * 当广告无法显示时调用。
             * @param ad The InterstitialAd that returned the failure callback.
             */
            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                DLog.d("InMobi Interstitial onAdDisplayFailed! ");
                state.notifyError(adBase, "onAdDisplayFailed", null);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial ad) {
                DLog.d("InMobi Interstitial onAdWillDisplay! ");
                // A shown ad is used up: not ready until the next load succeeds.
                loading = false;
                // The show is reported once, by the SDK's own onAdImpression below.
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                DLog.d("InMobi Interstitial onAdDisplayed show! ");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                DLog.d("InMobi Interstitial onAdDismissed close! ");
                state.notifyClosed(adBase);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                DLog.d("InMobi Interstitial onAdLoadFailed! status:" + status.getMessage());
                // A failed load clears loading too, so checkReady reports false.
                loading = false;
                loadStarted = false;
                state.notifyError(adBase, status.getMessage(), null);

            }

            @Override
            public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
                DLog.d("InMobi Interstitial onAdClicked! ");

            }

            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                DLog.d("InMobi Interstitial onAdFetchSuccessful! ");

            }

            @Override
            public void onAdImpression(InMobiInterstitial ad) {
                DLog.d("InMobi Interstitial ImpressionFired show! ");
                state.notifyShown(adBase);
            }

        };
    }

    @Override
    public void onLoadStart() {
        try {
            // Without a current Activity no new ad object is made, and the previous
            // interstitialAd, if any, is loaded again below.
            if (BaseAgent.currentActivity != null) {
                if (!InMobiInit.initialized) {
                    // Initialization is only started; the ad object is built and loaded without
                    // waiting for its callback.
                    InMobiInit.init();
                }
                String[] adIds = adBase.adId.split("_");
                if (adIds.length > 1) {
                    placementId = adIds[1];
                }
                // For example adId "x_12345" gives placement 12345. A non-numeric part throws
                // NumberFormatException, which the catch below logs, and nothing is loaded.
                long placementIdLong = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, placementIdLong, createListener());
            }
            // loadStarted is set before load and cleared again by either load callback.
            if (interstitialAd != null) {
                loadStarted = true;
                interstitialAd.load();
                state.notifyLoadStart(adBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBiAdInterstitial start load error", e);
        }
    }


    @Override
    public void setPage(String page) {
        try {
            // Show only records the page on adBase and calls show(). The base setPage is not
            // called here, unlike in the FineBoost and Helium agents.
            if (interstitialAd != null) {
                adBase.page = page;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBiAdInterstitialshow  is error", e);
        }
    }


    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

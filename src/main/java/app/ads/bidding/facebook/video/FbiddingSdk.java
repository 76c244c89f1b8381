/*
 * Initializes the Audience Network SDK and the bidding kit unless the SDK already reports itself
 * initialized. A failed init result triggers one more initialize of both, and debug builds also
 * switch the bidding kit into debug mode.
 */
package app.ads.bidding.facebook.video;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FbiddingSdk {

    public static void init() {
        try {
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                DLog.d("FbiddingSDK","initAd",null,"FbiddingSDK isInitialized Has been loaded!");
                return;
            }
            // initialize is called directly here and again through the settings builder below,
            // whose listener receives the result.
            AudienceNetworkAds.initialize(AppStart.mApp);
            BiddingKit.init(AppStart.mApp.getApplicationContext());
            AudienceNetworkAds.buildInitSettings(AppStart.mApp)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            // On failure both are initialized once more without a listener, so
                            // that second attempt's result is neither logged nor retried.
                            if (!initResult.isSuccess()) {
                                AudienceNetworkAds.initialize(AppStart.mApp);
                                BiddingKit.init(AppStart.mApp.getApplicationContext());
                            }
                            if (DLog.isDebug()) {
                                DLog.d("FacebookSDK onInitialized initResult: "+initResult.getMessage());
                            }
                        }
                    }).initialize();
            if (DLog.isDebug()) {
                BiddingKit.setDebugBuild(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }

}

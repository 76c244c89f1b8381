/*
 * Starts the Facebook Audience Network SDK for the application. If the SDK is already initialized,
 * it logs and returns. Otherwise it initializes the SDK directly and then again through init
 * settings with a listener. That listener retries the plain initialize once when the reported
 * result is a failure. Any exception is logged.
 */
package a.b.a.d.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookHelper {
    public static void initialize(){
        try {
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                DLog.d("FacebookSDK","initAd", null, "facebook Has been loaded!");
                return;
            }
            AudienceNetworkAds.initialize(AppStart.mApp);
            AudienceNetworkAds
                    .buildInitSettings(AppStart.mApp)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            if(!initResult.isSuccess()) {
                                AudienceNetworkAds.initialize(AppStart.mApp);
                            }
                            if (DLog.isDebug()) DLog.d("FacebookSDK onInitialized initResult: "+initResult.getMessage());
                        }
                    })
                    .initialize();
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}

/*
 * Starts the Google Mobile Ads SDK and, for young users, sets a child-directed tag first. The
 * static initialized flag is read by every adapter before it loads. It turns true only inside the
 * SDK's asynchronous completion listener, so a call made while initialization is still running
 * passes the guard and calls MobileAds.initialize again.
 */
package ads.admob.nativead;

import android.app.Activity;

import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobInitializer {
    public static boolean initialized = false;
    private static RequestConfiguration requestConfiguration = null;

    public static void initialize(Activity context){
        try {
            if(initialized) {
                if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK has been initAd....");
                return;
            }

            // The bound is inclusive: an agreeChildren of 13 sets the tag and 14 leaves the
            // request configuration unchanged. The configuration is global and is set before
            // initialize, so it applies to every later request.
            if ( Constant.agreeChildren <= 13) {  //数字为用户的年龄
                requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }

            if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK now is init loading....");
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    initialized = true;
                    if (DLog.isDebug()) DLog.d("NGAds_AdMobSDK init success!!");
                }
            });
        }catch (Exception e){
            DLog.e(e);
            // After an exception the flag stays false, so the next adapter load retries
            // initialization.
            initialized = false;
        }

    }

}

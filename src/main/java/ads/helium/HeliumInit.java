/*
 * Starts the Helium SDK once, after passing COPPA and GDPR flags taken from Constant, and keeps
 * the result in a static flag that the Helium agents require before they load. The app id and
 * signature are read from the app's manifest meta-data. When either is missing, start is never
 * called and the flag stays false. parseAdId turns a configured ad id into the placement name that
 * the agents load.
 */
package ads.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;

/**
 * Description helium init
 */
public class HeliumInit {

    public static boolean initialized = false;

    /**
     * Returns everything after the first underscore, e.g. "x_placement" gives "placement". An id
     * without an underscore is returned whole, because indexOf gives -1 and substring(0) is taken.
     * Null or empty input gives "".
     */
    public static String parseAdId(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            try {
                int index = adId.indexOf("_");
                return adId.substring(index + 1);
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        return "";
    }

    public static void init() {
        if (initialized) {
            if(DLog.isDebug()){
                DLog.d("HeliumSDK Helium SDK is Initializing or is Initialized return!");
            }
            return;
        }

        // Any agreeChildren value of 13 or below, including 0, marks the user as subject to COPPA.
        if (Constant.agreeChildren <= 13) {
            HeliumSdk.setSubjectToCoppa(true);
        }
        // GDPR applies only when both the policy and GDPR confirmations are set.
        if (Constant.agreePolicy && Constant.confirm_gdpr) {
            HeliumSdk.setSubjectToGDPR(true);
        } else {
            HeliumSdk.setSubjectToGDPR(false);
        }

        HeliumSdk.setDebugMode(true);
        String chartboostAppId = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppId");
        String chartboostAppSignature = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppSignature");
        if (chartboostAppId == null || chartboostAppSignature == null) {
            DLog.d("HeliumSDK chartboostAppId or chartboostAppSignature is null!");
        } else {
            try {
                DLog.d("HeliumSDK Helium SDK onStart init !");
                HeliumSdk.start(AppStart.mApp, chartboostAppId, chartboostAppSignature, new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        if (error == null) {
                            if (DLog.isDebug()) {
                                DLog.d("HeliumSDK " + "Helium SDK initialized successfully! ");
                            }
                            initialized = true;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("HeliumSDK " + "Helium SDK failed to initialize! " + error);
                            }
                            initialized = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                DLog.e(e + " error: " + e.getMessage());
            }
        }

    }
}

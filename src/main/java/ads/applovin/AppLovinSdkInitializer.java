/*
 * Applies AppLovin privacy settings from the app's consent values and initializes the SDK with the
 * key in the "applovin.sdk.key" meta-data entry. Each AppLovin adapter checks the static
 * initialized flag before loading. The flag is set only after initializeSdk is called with a
 * non-empty key, so while the key is missing, every call repeats the privacy setup and tries
 * again.
 */
package ads.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;

public class AppLovinSdkInitializer {
    public static boolean initialized = false;

    public static void initialize() {

        try {
            if (initialized) {
                if (DLog.isDebug()) {
                    DLog.d( "ApplovinSDK is Initialized...");
                }
                return;
            }

            String sdkKey = AppUtils.getMetaDataInApp(AppStart.mApp, "applovin.sdk.key");
            // Values below 16 mark the user as age restricted, so 15 gives true and 16 gives
            // false.
            if (Constant.agreeChildren < 16) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, AppStart.mApp.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AppStart.mApp.getApplicationContext());
            }

            // Consent is granted only when both the policy flag and the GDPR confirmation flag are
            // true.
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                AppLovinPrivacySettings.setHasUserConsent(true, AppStart.mApp.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setHasUserConsent(false, AppStart.mApp.getApplicationContext());
            }



            if (DLog.isDebug())
                DLog.d("ApplovinSDK", "initAd", "applovin", null, null,"sdk_key = "+sdkKey);
            if (!TextUtils.isEmpty(sdkKey)) {
                if (DLog.isDebug())
                    DLog.d("ApplovinSDK", "initAd", "applovin", null, null,"init ad...");

                AppLovinSdk.initializeSdk(AppStart.mApp);

                initialized = true;
            } else if (DLog.isDebug()) {
                DLog.d("ApplovinSDK", "initAd", "applovin", null, null, "applovin sdk key is null !");
            }

        } catch (Exception e) {
            // Exceptions are printed and leave initialized false, so the next call tries again.
            e.printStackTrace();
        }
    }

}

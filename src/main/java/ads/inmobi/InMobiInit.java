/*
 * Starts the InMobi SDK with a GDPR consent object and records success in a static flag that the
 * InMobi agents check. The consent values come from Constant, the app id from AdConfigService, and
 * the Activity from BaseAgent. With an empty app id the SDK is not started and the flag stays
 * false.
 */
package ads.inmobi;

import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import ads.cache.AdConfigService;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiInit {

    public static boolean initialized = false;

    public static void init() {
        try {
            if (initialized) {
                return;
            }

            // Consent is "1" and available only when both the policy and GDPR confirmations are
            // set; otherwise "0" and false are sent.
            String gdpr = "0";
            boolean gdprConsentAvailable = false;
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                gdpr = "1";
                gdprConsentAvailable = true;
            }

            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdprConsentAvailable);
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            String appId = AdConfigService.getInstance().inmobiAppId;
            if (TextUtils.isEmpty(appId)) {
                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdSdk un init appId is empty:" + appId);
                }
            } else {
                // initialized becomes true only inside the completion callback, so calls made
                // before it arrives pass the guard and call InMobiSdk.init again.
                InMobiSdk.init(BaseAgent.currentActivity, appId, consentObject,
                        new SdkInitializationListener() {
                            @Override
                            public void onInitializationComplete(Error error) {
                                if (error == null) {
                                    // Proceed with loading an ad in placement
                                    if (DLog.isDebug()) {
                                        DLog.d("InMoBiAdSdk init success!");
                                    }
                                    initialized = true;
                                } else {
                                    if (DLog.isDebug()) {
                                        DLog.d("InMoBiAdSdk init init failed!");
                                    }
                                    initialized = false;
                                }
                            }
                        });

                if (DLog.isDebug()) {
                    DLog.d("InMoBiAdSdk init appId:" + appId + " gdpr:" + gdpr + " gdprAvailable:" +
                            gdprConsentAvailable);
                }
            }

        } catch (JSONException e) {
            // Only JSON and null-pointer failures are caught here; they are printed and leave
            // initialized unchanged.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

}

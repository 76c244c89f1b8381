/*
 * Starts the Mintegral SDK for the Mobvista adapters, which check the public initialized flag
 * before loading. Consent is passed to the SDK only when both the policy flag and the GDPR flag
 * are set. The app id and key come from manifest meta-data. The flag is set when sdk.init returns
 * and is then corrected by the SDK's callbacks: cleared on failure, so a later init call retries,
 * and set again on success.
 */
package app.ads.mobvista;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MobvistaSdkInitializer {

    /**
     * Shared by all Mobvista adapters; while it is false they report an error instead of loading.
     */
    public static boolean initialized = false;

    public static void init() {
        // 初始化过了就不再初始化
        if (initialized) {
            return;
        }
        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

            // 用户同意隐私政策并确认GDPR后授权全部信息
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                // If either consent flag is false, this setting is not made at all.
                sdk.setUserPrivateInfoType(AppStart.mApp, "authority_all_info", 1);
                if (DLog.isDebug()) {
                    DLog.d("MobvistaSDK gdpr is swith on !");
                }
            }

            // The app id is read as an int and turned into a string, so meta-data 12345 becomes
            // "12345".
            int mobvistaAppId = AppUtils.getMetaDataByInt(AppStart.mApp, "mintegral.sdk.appid");
            String mobvistaAppKey = AppUtils.getMetaDataInApp(AppStart.mApp, "mintegral.sdk.appkey");
            String sId = String.valueOf(mobvistaAppId);
            if (DLog.isDebug()) {
                DLog.d("MobvistaSDK", "initAd", "mobvista", null, null, "mobvistaAppId =  " + sId + " mobvistaAppKey = " + mobvistaAppKey);
            }
            // If the key is missing, the method returns with initialized still false, so the next
            // call tries again.
            if (!TextUtils.isEmpty(sId) && !TextUtils.isEmpty(mobvistaAppKey)) {

                if (DLog.isDebug()) {
                    DLog.d("MobvistaSDK", "onAdInit", "mobvista", null, null, "init ad");
                }

                //sdk初始化
                Map<String, String> map = sdk.getMTGConfigurationMap(sId, mobvistaAppKey);
                sdk.init(map, AppStart.mApp, new SDKInitStatusListener() {
                    @Override
                    public void onInitFail(String message) {
                        // 初始化失败的回调
                        initialized = false;
                        // Clearing the flag means both the adapters' load checks and the early
                        // return in init treat the SDK as not started.
                        DLog.d("Admob-MobVista", "mediation initialize  failed. Code: " + message);
                    }

                    @Override
                    public void onInitSuccess() {
                        initialized = true;
                        if (DLog.isDebug()) {
                            DLog.d("MobvistaSDK:" + "mobvista ad metadata: enable_sdk_crash  is  true, app is " + AppStart.mApp.getPackageName());
                            DLog.d("MobvistaSDK is  Init initSDK onInitSuccess ! ");
                        }
                        // 初始化成功的回调
                        DLog.d("Admob-MobVista", "mediation initialize succeeded");
                    }
                });
                // initialized becomes true as soon as init() returns without throwing, and false
                // again if onInitFail follows, so a later init() retries. Adapters may therefore
                // load before the SDK has reported success.
                initialized = true;
            }
        } catch (Exception e) {
            // An exception is logged and leaves initialized as it was.
            e.printStackTrace();
            DLog.e(e);
        }
    }
}

/*
 * Holds the shared initialization flag and two helpers used by both SDK agents. parseAdSpaceId
 * turns a mediation ad id into an ad space id. init starts the SDK and returns early once it has
 * succeeded. It reads the publisher id from app metadata, stores fixed consent values in the
 * default SharedPreferences, then initializes with an HTTPS-only config and sets the age.
 * initialized becomes true only after all of that completes without an exception.
 */
package app.ads.smaato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;

public class SmaatoSdkManager {

    /**
     * Both agents read this flag before loading; a skipped or failed init leaves it false, so the
     * next agent call tries init again.
     */
    public static boolean initialized = false;


    protected static String parseAdSpaceId(String adId){
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // The id is split on underscores and the second part is taken: "x_y" gives "y", "x_y_z"
        // also gives "y", and "xy" gives null.
        String[] strs = adId.split("_");
        if (strs.length < 2) {
            return null;
        }
        return strs[1];
    }

    public static void init(){
        if(initialized){
            if (DLog.isDebug()) {
                DLog.d("NGAds_SmattoSDK Has been initialized...");
            }
            return;
        }
        try {
            String publisherId = AppUtils.getMetaDataInApp(AppStart.mApp, "com.smaato.sdk.android.PUBLISHER_ID");
            // A missing or empty publisher id skips init quietly and leaves initialized false, so
            // every later load attempt repeats this check.
            if(publisherId == null || publisherId.equals("")){
                if (DLog.isDebug()) {
                    DLog.d("NGAds_SmattoSDK publisherId is null...");
                }
                return;
            }
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(AppStart.mApp);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("IABTCF_gdprApplies", "0");
            editor.putString("IABUSPrivacy_String", "1YNN");
            // commit writes synchronously, so the values are stored before the SDK is initialized
            // below.
            editor.commit();

            Config config = Config.builder().setHttpsOnly(true).build();
            SmaatoSdk.init(AppStart.mApp, config, publisherId);
            // Constant.agreeChildren is passed as the age.
            SmaatoSdk.setAge(Constant.agreeChildren);
            initialized = true;

        }catch (Exception e){
            DLog.e(e);
        }
    }
}

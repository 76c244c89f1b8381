package a.b.a.d.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;

public class ChartboostHelper {
    /**
     * The delegate overrides nothing, so SDK callbacks keep their default behaviour.
     */
    private static ChartboostDelegate createDelegate(){
        return new ChartboostDelegate(){
        };
    }

    /**
     * Returns null on any failure, including an app with no meta-data bundle or a null activity.
     */
    private static String getManifestString(Activity activity, String name){
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String tmp = bundle.getString(name);
            if(DLog.isDebug())DLog.d("ChartBoostSdk "+name+":"+tmp);
            return tmp;
        }
        catch (Exception e){
            DLog.e("ChartBoostSdk getManifestInfo:"+e.getMessage());
            return null;
        }
    }

    /**
     * Drops everything up to and including the first underscore. "cb_Default" gives "Default",
     * "cb_a_b" gives "a_b", and an id with no underscore is returned whole because indexOf gives
     * -1. Null or empty gives "".
     */
    public static String stripAdPrefix(String adId){
        if(!TextUtils.isEmpty(adId)){
            try {
                int splitInd = adId.indexOf("_");
                String key = adId.substring(splitInd + 1);
                return key;
            }
            catch (Exception e){
                DLog.e(e);
                return "";
            }
        }
        return "";
    }

    /**
     * Manifest values are read from the current activity, not from context.
     */
    public static void init(Context context){
        try {
            Chartboost.setDelegate(createDelegate());

            String appID = getManifestString(BaseAgent.currentActivity,"ChartboostAppId");
            String appSignature = getManifestString(BaseAgent.currentActivity,"ChartboostAppSignature");


            // Consent is passed before start and only when both flags are true.
            if(Constant.agreePolicy&&Constant.confirm_gdpr){
                Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
            }

            // Without both the app ID and the signature, the SDK is not started and only a debug
            // line is logged.
            if(!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appSignature)) {
                Chartboost.startWithAppId(context, appID, appSignature);
            }
            else DLog.d("ChartBoostSdk init error: signature or ");
        }
        catch (Exception e){
            e.printStackTrace();
            DLog.e("ChartBoostSdk init error:"+e.getMessage());
        }
    }
}

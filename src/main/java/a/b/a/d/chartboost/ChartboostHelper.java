/*
 * Shares Chartboost code between the adapters in this package: SDK start-up, placement id parsing
 * and one SDK-wide delegate. init registers that delegate, which receives every interstitial and
 * rewarded video callback. Each callback looks up the adapter for its location through adapterFor,
 * then updates that adapter's flags and logs through cached, failed or the adapter's state. The
 * banner adapter does not go through this delegate; it uses its own listener.
 */
package a.b.a.d.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;

import ads.adapter.AdAdapter;
import ads.cache.AdConfigService;
import ads.core.AdManager;

public class ChartboostHelper {
    /**
     * Routes the SDK's interstitial and rewarded video callbacks, by location, to the adapter that
     * started the cache (AdConfigService indexes chartboost ads as "chartboost" + location + type).
     */
    private static ChartboostDelegate createDelegate(){
        return new ChartboostDelegate(){
            @Override
            public void didCacheInterstitial(String location) { cached(adapterFor(location, "interstitial")); }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { failed(adapterFor(location, "interstitial"), error); }

            @Override
            public void didDisplayInterstitial(String location) {
                AdAdapter adapter = adapterFor(location, "interstitial");
                if (adapter != null) adapter.state.logImpression(adapter.getAdBase());
            }

            @Override
            public void didClickInterstitial(String location) {
                AdAdapter adapter = adapterFor(location, "interstitial");
                if (adapter != null) adapter.state.logClick(adapter.getAdBase());
            }

            @Override
            public void didDismissInterstitial(String location) {
                AdAdapter adapter = adapterFor(location, "interstitial");
                if (adapter != null) adapter.state.logClose(adapter.getAdBase());
            }

            @Override
            public void didCacheRewardedVideo(String location) { cached(adapterFor(location, "video")); }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { failed(adapterFor(location, "video"), error); }

            @Override
            public void didDisplayRewardedVideo(String location) {
                AdAdapter adapter = adapterFor(location, "video");
                if (adapter != null) adapter.state.logImpression(adapter.getAdBase());
            }

            @Override
            public void didClickRewardedVideo(String location) {
                AdAdapter adapter = adapterFor(location, "video");
                if (adapter != null) adapter.state.logClick(adapter.getAdBase());
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                AdAdapter adapter = adapterFor(location, "video");
                if (adapter != null) adapter.state.logReward(adapter.getAdBase());
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                AdAdapter adapter = adapterFor(location, "video");
                if (adapter != null) adapter.state.logClose(adapter.getAdBase());
            }
        };
    }

    /**
     * Builds the key from the location and the type, so location "home" with type "video" hashes
     * "chartboosthomevideo". It returns null when no ad is indexed under that hash or when the
     * manager holds no cached adapter for it, and every callback then does nothing.
     */
    private static AdAdapter adapterFor(String location, String type) {
        AdBase base = AdConfigService.getInstance().adsByKey.get(("chartboost" + location + type).hashCode());
        return base == null ? null : AdManager.getInstance().getCachedAdapter(base);
    }

    /**
     * Marks the adapter ready and its load finished, so checkReady on the interstitial and video
     * adapters returns true.
     */
    private static void cached(AdAdapter adapter) {
        if (adapter == null) return;
        adapter.loading = true;
        adapter.loadStarted = false;
        adapter.state.logLoadSuccess(adapter.getAdBase());
    }

    /**
     * Clears both flags so the adapter is neither ready nor counted as loading, then logs the SDK
     * error's string form.
     */
    private static void failed(AdAdapter adapter, CBError.CBImpressionError error) {
        if (adapter == null) return;
        adapter.loading = false;
        adapter.loadStarted = false;
        adapter.state.logLoadFail(adapter.getAdBase(), "ChartBoost load error: " + error, null);
    }

    /**
     * Reads a string from the application's manifest meta-data. An absent key gives null, and so
     * do a missing bundle or a missing package, through the caught exception.
     */
    private static String getManifestString(Activity activity, String name){
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String value = bundle.getString(name);
            if(DLog.isDebug())DLog.d("ChartBoostSdk "+name+":"+value);
            return value;
        }
        catch (Exception e){
            DLog.e("ChartBoostSdk getManifestInfo:"+e.getMessage());
            return null;
        }
    }

    /**
     * Returns the part after the first underscore: "cb_home" gives "home" and "a_b_c" gives "b_c".
     * An id with no underscore comes back whole, because indexOf returns -1 and substring(0) keeps
     * everything. A null or empty id gives an empty string.
     */
    public static String stripAdPrefix(String adId){
        if(!TextUtils.isEmpty(adId)){
            try {
                int splitInd = adId.indexOf("_");
                return adId.substring(splitInd + 1);
            }
            catch (Exception e){
                DLog.e(e);
                return "";
            }
        }
        return "";
    }

    public static void init(Context context){
        try {
            // Set before start-up so that callbacks from the earliest caches already reach the
            // adapters.
            Chartboost.setDelegate(createDelegate());

            // Both values come from the current activity's manifest, not from the context passed
            // in.
            String appID = getManifestString(BaseAgent.currentActivity,"ChartboostAppId");
            String appSignature = getManifestString(BaseAgent.currentActivity,"ChartboostAppSignature");


            // Behavioral consent is granted only when both policy flags are set; otherwise no
            // consent call is made.
            if(Constant.agreePolicy&&Constant.confirm_gdpr){
                Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
            }

            // The SDK is started only when both the app id and the signature are non-empty.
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

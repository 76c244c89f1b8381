/*
 * Interstitial adapter built on the shared UnityAdsManager. onLoadStart parses the zone id from
 * the ad id, lets the manager start or advance SDK initialization and reports loaded at once if
 * the zone is already ready; otherwise the manager's listener reports it later. setPage stores the
 * page and shows the zone in the current activity.
 */
package app.ads.unity;

import ads.adapter.NativeAdapter;

import android.app.Activity;
import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.unity3d.ads.UnityAds;
import com.ralvodex.ads.model.AdBase;

public class UnityInterstitialAdapter extends NativeAdapter {
    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            // The adType argument is ignored; a null adBase throws here and the catch answers
            // false.
            String placementId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);

            if (!TextUtils.isEmpty(placementId)) {
                isReady = UnityAds.isReady(placementId);
                if (isReady) {
                    AdBase adBase = UnityAdsManager.getInstance().getAdForZone(placementId);
                    if (adBase != null) {
                        this.adBase = adBase;
                    }
                }
            } else {
                // With no zone id in the key, readiness falls back to the SDK's check without a
                // placement, and setPage likewise shows without one.
                isReady = UnityAds.isReady();
            }
        } catch (Exception e) {
            DLog.d("Unity interstitial ready Exception!");
            return false;
        }
        return isReady;
    }

    @Override
    public void onLoadStart() {
        String placementId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
        if (DLog.isDebug()) {
            DLog.d("NGAds_UnityAds_interstitial_loadAd_zoneId: " + placementId);
        }
        UnityAdsManager.getInstance().loadAd(this, adBase, placementId, state);
        // Reports loaded immediately when the zone is already ready; otherwise the listener's
        // ready callback clears loadStarted and reports it.
        if (isReady(adBase.adId)) {
            state.notifyLoaded(adBase);
            loadStarted = false;
        }
    }


    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            Activity activity = BaseAgent.currentActivity;
            String placementId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_UnityAds_interstitial_show_zoneId: " + placementId);
            }
            // A known zone is shown by id; otherwise the SDK is asked to show without naming a
            // placement.
            if (!TextUtils.isEmpty(placementId)) {
                UnityAds.show(activity, placementId);
            } else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            // Any exception from show, including one caused by a null adBase or activity, is
            // reported to state as an error.
            state.notifyError(adBase, "Unity interstitial show error!", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "unityads";
    }

    @Override
    @Deprecated
    public boolean checkReady() {
        return false;
    }
}

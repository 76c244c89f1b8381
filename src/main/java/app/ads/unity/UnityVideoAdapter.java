/*
 * Rewarded-video adapter built on the shared UnityAdsManager, following the same steps as the
 * interstitial adapter: onLoadStart parses the zone id, triggers SDK setup through the manager and
 * reports loaded if the zone is ready, and setPage shows it in the current activity. Rewards are
 * not granted here; the manager's finish handler reports them for video records when autoPlay is
 * set and playback completed.
 */
package app.ads.unity;

import ads.adapter.VideoAdapter;

import android.app.Activity;
import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.unity3d.ads.UnityAds;
import com.ralvodex.ads.model.AdBase;

/**
 * videoAdapter实现类
 */
public final class UnityVideoAdapter extends VideoAdapter {

    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            // The adType argument is ignored; the zone id always comes from the stored ad id.
            String placementId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);

            if (!TextUtils.isEmpty(placementId)) {
                isReady = UnityAds.isReady(placementId);
                if (isReady) {
                    AdBase adBase = UnityAdsManager.getInstance().getAdForZone(placementId);
                    if (adBase != null) {
                        // Switches to the record stored for the zone, so later notifications and
                        // show calls use it.
                        this.adBase = adBase;
                    }
                }
            } else {
                isReady = UnityAds.isReady();
            }
        } catch (Exception e) {
            // Unlike the interstitial adapter, a failure here is reported to state as an error as
            // well as answering false.
            state.notifyError(adBase,"Unity video ready Exception!", e);
            return false;
        }
        return isReady;
    }


    @Override
    public void onLoadStart() {
        String placementId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
        if (DLog.isDebug()) {
            DLog.d("NGAds_UnityAds_video_loadAd_zoneId: " + placementId);
        }
        UnityAdsManager.getInstance().loadAd(this, adBase, placementId, state);
        // Reports loaded immediately when the SDK already has the zone ready; otherwise the
        // listener's ready callback clears loadStarted and reports loaded.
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
                DLog.d("NGAds_UnityAds_video_show_zoneId: " + placementId);
            }
            // A known zone is shown by id; an empty one lets the SDK show without naming a
            // placement.
            if (!TextUtils.isEmpty(placementId)) {
                UnityAds.show(activity, placementId);
            } else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            // Any exception from show, including one caused by a null adBase or activity, is
            // reported to state as an error.
            state.notifyError(adBase, "Unity video show error!", e);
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

/*
 * Adapts Chartboost rewarded videos to a VideoAdapter and follows the same path as the
 * interstitial adapter. onLoadStart caches the location parsed from the ad id. ChartboostHelper's
 * delegate routes cache results, impressions, clicks, rewards and closes back here by location.
 */
package a.b.a.d.chartboost;

import ads.adapter.VideoAdapter;

import com.chartboost.sdk.Chartboost;
import com.fineboost.utils.DLog;

public class ChartboostVideoAdapter extends VideoAdapter {
    private String placementId;

    static {
        new ChartboostVideoAdapter();
    }

    @Override
    public boolean checkReady() {
        return loading;
    }

    @Override
    public void onLoadStart() {
        placementId = ChartboostHelper.stripAdPrefix(adBase.adId);
        state.logLoadStart(adBase);
        try {
            // A video the SDK already holds for this location counts as loaded at once, without
            // waiting for didCacheRewardedVideo.
            if(Chartboost.hasRewardedVideo(placementId)) {
                if(DLog.isDebug())DLog.d("ChartBoostVideo loadAd-> hasRewardedVideo:"+Chartboost.hasRewardedVideo(placementId));
                loading = true;
                loadStarted = false;
                state.logLoadSuccess(adBase);
            }
            else {
                Chartboost.cacheRewardedVideo(placementId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            state.logLoadFail(adBase,"ChartBoostVideo start load error",e);
        }
    }

    @Override
    public void setPage(String page) {
        if (DLog.isDebug()) DLog.d("ChartBoostVideo showVideo:"+loading);
        try {
            // Both flags are cleared before the show, so each load allows one show. If the SDK no
            // longer has the video, nothing is shown and nothing is logged.
            if(loading) {
                loading = false;
                loadStarted = false;
                adBase.page = page;
                if(Chartboost.hasRewardedVideo(placementId))Chartboost.showRewardedVideo(placementId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            state.logLoadFail(adBase,"ChartBoostVideo show error",e);
        }
    }

    @Override
    public String getNetworkName() {
        return "chartboost";
    }
}

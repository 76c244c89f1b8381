/*
 * Rewarded-video adapter for IronSource's demand-only mode, built like the interstitial one. It
 * loads and shows the instance parsed from adBase.adId, falling back to "0". IronSourceManager's
 * rewarded listener sets its loading flag and forwards load, show, click, close and reward events
 * to state.
 */
package app.ads.ironsource;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceRewardedVideoAd extends VideoAdapter {

    @Override
    public boolean checkReady() {
        // Set true only by the manager's load-success callback. It is cleared on open and on any
        // failure.
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            // The start is reported before the SDK load call, so state sees it even if the load
            // then throws.
            state.onAdStartLoad(adBase);
            String instanceId = IronSourceManager.parseInstanceId(adBase.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                // 加载激励视频使用instanceId
                IronSource.loadISDemandOnlyRewardedVideo(instanceId);
            } else {
                if (DLog.isDebug()) {
                    DLog.e("IronSource video loadAd: instanceId is null, will use default instanceId 0");
                }
                IronSource.loadISDemandOnlyRewardedVideo("0");
            }
        } catch (Exception e) {
            // A thrown load clears loadStarted, but no error is sent to state.
            loadStarted = false;
            DLog.e("IronSource video loadAd error", e);
        }
    }

    /**
     * 显示激励视频广告
     */
    @Override
    public void setPage(String page) {
        try {
            // The page is recorded before the show, even when the show then fails.
            adBase.page = page;
            String instanceId = IronSourceManager.parseInstanceId(adBase.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_video_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                // 显示激励视频使用instanceId
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                if (DLog.isDebug()) {
                    DLog.d("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc video show error", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "ironsrc";
    }
}

package ads.inmobi;

import ads.adapter.ViewAdapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.ralvodex.ads.common.AdSize;

import java.util.Map;

/**
 * Banner adapter that builds its own InMobiBanner view on each load and hands it out through
 * getView.
 */
public class InMobiBannerAgent extends ViewAdapter {

    private String placementId;
    private InMobiBanner bannerAd;

    @Override
    public boolean checkReady() {
        // Readiness mirrors the inherited loading flag rather than asking the SDK.
        return loading;
    }

    private BannerAdEventListener bannerListener = new BannerAdEventListener() {
        // Notify the host application that the user has left the application exiting the current Activity.
        @Override
        public void onUserLeftApplication(InMobiBanner ad) {
        }

        // Notify the host application that the ad request was successful and loaded with an ad.
        // 请求成功并加载了广告
        @Override
        public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
            DLog.d("InMobi Banner onAdLoadSucceeded! ");
            loading = true;
            loadStarted = false;
            state.notifyLoaded(adBase);
        }

        // Notify the host application that the ad request encountered an error such as no fill
        //请求遇到错误，例如没有填充
        @Override
        public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
            DLog.d("InMobi Banner onAdLoadFailed! status:" + status.getMessage());
            loading = false;
            loadStarted = false;
            state.notifyError(adBase, status.getMessage(), null);
        }

        // Notify the host application that the Fetch was successful.
        //通知宿主应用程序 Fetch 成功
        @Override
        public void onAdFetchSuccessful(InMobiBanner ad, AdMetaInfo info) {
            DLog.d("InMobi Banner onAdFetchSuccessful! ");
        }

        // Notify the host application that the Fetch encountered an error such as "No Fill"
        // 通知宿主应用 Fetch 遇到错误，例如“No Fill”
        @Override
        public void onAdFetchFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
            DLog.d("InMobi Banner onAdFetchFailed! status:" + status.getMessage());
            state.notifyError(adBase, "AdFetchFailed:" + status.getMessage(), null);
        }

        // Notify the host application that the ad has detected an user interaction
        //通知宿主应用程序此广告检测到用户交互
        @Override
        public void onAdClicked(InMobiBanner ad, Map<Object, Object> map) {
            DLog.d("InMobi Banner onAdClicked! ");
        }

        // Notify the host application that the ad has verified the impression
        //通知宿主应用此广告已验证此广告的印象。
        @Override
        public void onAdImpression(InMobiBanner ad) {
            DLog.d("InMobi Banner onAdImpression! ");
            state.notifyShown(adBase);
        }

        // Notify the host application that the user is about to return to the application after
        // dismissing the ad
        // 通知宿主应用程序用户即将在用户关闭广告后返回应用程序
        @Override
        public void onAdDismissed(InMobiBanner ad) {
            DLog.d("InMobi Banner onAdDismissed close! ");
            state.notifyClosed(adBase);
        }

        //RewardsCallback
        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }
    };

    private void createBanner(final long placementId) {
        // Any previous banner is discarded before a new one is built.
        if (bannerAd != null) {
            bannerAd = null;
        }
        // With no current activity no banner is created, so bannerAd stays null and onLoadStart
        // skips the load.
        if (BaseAgent.currentActivity == null) {
            return;
        }
        bannerAd = new InMobiBanner(BaseAgent.currentActivity, placementId);
        bannerAd.setListener(bannerListener);

        // The size is 320x50 dp converted to pixels, e.g. density 2.0 gives 640x100. The int cast
        // truncates any fraction.
        float scaleFactor = AdSize.density;
        // Set banner size
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (320 * scaleFactor), (int) (50 * scaleFactor));
        bannerAd.setLayoutParams(layoutParams);

        // Disable auto refresh
        bannerAd.setEnableAutoRefresh(false);

        // Set animation type
        bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
    }

    @Override
    public void onLoadStart() {
        try {
            if (!InMobiInit.initialized) {
                // InMobiInit.init only starts initialization. The load below does not wait for its
                // callback.
                InMobiInit.init();
            }
            // The placement id is the second underscore-separated part of adId, e.g.
            // "im_1431977751" gives 1431977751. Any failure to split or parse is caught below, and
            // no load starts.
            String[] adIds = adBase.adId.split("_");
            if (adIds.length > 1) {
                placementId = adIds[1];
            }
            long placementIdLong = Long.parseLong(placementId);

            // Only positive placement ids are loaded. Zero or negative ids are skipped without
            // logging.
            if (placementIdLong > 0) {
                createBanner(placementIdLong);
                if (bannerAd != null) {
                    bannerAd.load();
                    // loadStarted is set only after load() has been called on a real banner.
                    loadStarted = true;
                    if (DLog.isDebug()) {
                        DLog.d("InMoBi banner start load");
                    }
                    state.notifyLoadStart(adBase);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("InMoBi banner start load error", e);
        }
    }

    @Override
    public View getView() {
        // This is null if no activity was available at the last load.
        return bannerAd;
    }

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}

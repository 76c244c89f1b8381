/*
 * Connects one configured video ad to the Vungle SDK. onLoadStart derives the placement id from
 * the ad id and asks Vungle to load it, isReady asks Vungle whether that placement can play, and
 * setPage records the page and starts playback. The two Vungle callbacks turn SDK events into
 * load, show, click, reward, close and error reports on the inherited state object, and keep the
 * inherited loadStarted and loading flags in step. The placement id is set only by onLoadStart, so
 * before it runs, isReady returns false and setPage reports an error.
 */
package ads.vungle;

import ads.adapter.VideoAdapter;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * vungle广告类,视频广告
 */
public class VungleVideoAdapter extends VideoAdapter {

    // placementid
    private String placementId;

    /**
     * 视频加载回调
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(final String placementId) {
            // Ad has successfully loaded and is ready to be played!
            loadStarted = false;
            loading = true;
            // loading stays true from a successful load until playback starts, ends or fails.
            state.notifyLoaded(adBase);
        }

        @Override
        public void onError(final String placementId, final VungleException e) {
            // Ad has failed to load with message e.getLocalizedMessage()
            loadStarted = false;
            // 错误
            loading = false;
            // A load failure clears both flags and reports the SDK message with no exception.
            state.notifyError(adBase, e.getLocalizedMessage(), null);
        }

    };

    // 播放回调
    protected final PlayAdCallback playCallback = new PlayAdCallback() {

        // Every callback here ignores its placementId argument and reports on this adapter's own
        // adBase.
        @Override
        public void onAdStart(final String placementId) {
            // Callback notifying that the ad has started playing
            loading = false;
            state.notifyShown(adBase);
        }

        @Override
        public void onAdViewed(String placementId) {
            DLog.d("VungleVideoonAdViewed");
        }

        // The three-argument end callback reports nothing; closing is reported only by the
        // one-argument onAdEnd below.
        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // 广告已关闭
        }

        @Override
        public void onAdEnd(final String placementId) {

            //Callback notifying that an ad has closed
            loadStarted = false;
            // 回调
            loading = false;
            state.notifyClosed(adBase);
        }

        @Override
        public void onAdRewarded(final String placementId) {
            state.notifyRewarded(adBase);
        }

        @Override
        public void onAdLeftApplication(final String placementId) {
            DLog.d("VungleVideo_onAdLeftApplication ");
        }

        @Override
        public void onAdClick(final String placementId) {
            // Callback notifying ad was clicked
            state.notifyClicked(adBase);
        }

        @Override
        public void onError(final String placementId, final VungleException e) {
            // Ad has failed to play with message e.getLocalizedMessage()
            loadStarted = false;
            // 错误
            loading = false;
            state.notifyError(adBase, e.getLocalizedMessage(), null);
        }

    };

    /**
     * 广告是否就绪
     *
     * @param page 哪个页面是否就绪
     * @return true if ready
     */
    @Override
    public boolean isReady(String page) {
        //Query if there is an Ad that is ready to play.
        boolean result = false;
        if (!TextUtils.isEmpty(placementId)) {
            if (DLog.isDebug()) {
                DLog.d("VungleVideo isReady, placementId: " + placementId);
            }
            // The page argument is not used; readiness depends only on the placement id stored by
            // the last onLoadStart.
            result = Vungle.canPlayAd(placementId);
        } else {
            if (DLog.isDebug()) {
                DLog.d("VungleVideoisReady error, placementId is null");
            }
        }

        return result;
    }

    @Override
    @Deprecated
    public boolean checkReady() {
        // Always false; isReady is the check that queries the SDK.
        return false;
    }

    @Override
    public void onLoadStart() {
        if (adBase == null) {
            loadStarted = false;
            return;
        }
        // Loading is refused until VungleInitializer has set its flag, which happens as soon as
        // Vungle.init has been called. Here loadStarted is reset to false, and neither a load nor
        // an error is reported.
        if (!VungleInitializer.initialized) {
            if (DLog.isDebug()) {
                DLog.d("VungleVideo", "load ad", "vungle", "video", null, " vungle is initializing, ad loading return !");
            }

            loadStarted = false;
            return;
        }
        placementId = VungleInitializer.parsePlacementId(adBase.adId);

        if (DLog.isDebug()) {
            DLog.d("VungleVideo loadAd(),placementId: " + placementId);
        }
        // For adId "app_123" the placement is "123". An id with no usable underscore leaves it
        // null, and an error is reported instead of a load.
        if (!TextUtils.isEmpty(placementId)) {
            loadStarted = true;
            state.notifyLoadStart(this.adBase);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            // 失败
            loadStarted = false;
            state.notifyError(adBase, "VungleVideo_AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public void setPage(String page) {
        if (adBase != null) {
            this.adBase.page = page;
        }
        if (!TextUtils.isEmpty(placementId)) {
            try {
                final AdConfig adConfig = new AdConfig();
                // Playback starts here with a default AdConfig. Any exception from the SDK call is
                // only logged, so no error is reported for it.
                Vungle.playAd(placementId, adConfig, playCallback);
            } catch (Exception e) {
                e.printStackTrace();
                DLog.e(e);
            }
        } else {
            state.notifyError(adBase, "VungleVideo_show error, placementId is null", null);
        }
    }

    @Override
    public String getNetworkName() {
        return "vungle";
    }
}

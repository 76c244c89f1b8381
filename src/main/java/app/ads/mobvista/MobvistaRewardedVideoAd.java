/*
 * Mintegral rewarded-video adapter. onLoadStart parses placement and unit ids from adBase.adId and
 * waits for MobvistaSdkInitializer's flag. It then sets an SDK download flag, registers a
 * connectivity receiver once per adapter, and creates a new reward handler. That handler's
 * listener updates loading and reports load, show, reward and close events to state. checkReady
 * asks the handler, and setPage shows through it, using AdCommonConfig.rewardId when one is
 * configured.
 */
package app.ads.mobvista;

import ads.adapter.VideoAdapter;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;
import com.ralvodex.ads.common.AdCommonConfig;

public class MobvistaRewardedVideoAd extends VideoAdapter {

    /**
     * New on each accepted load. It is null until the first one, which keeps checkReady false and
     * makes setPage do nothing.
     */
    private MTGRewardVideoHandler rewardedHandler;
    private String placementId, adUnitId;

    /**
     * Created and registered on the application context the first time a load gets past the
     * checks; later loads reuse it.
     */
    private NetStateOnReceive netStateReceiver;

    private RewardVideoListener createRewardListener() {
        return new RewardVideoListener() {

            /**
             * Load to the success callback, said the advertising materials properly loaded
             *
             * @param unitId Ad unit ID
             */
            @Override
            public void onVideoLoadSuccess(String unitId) {
                DLog.d("MobvistaVideo", "onVideoLoadSuccess");
                // loading only records the result here, because checkReady asks the handler
                // directly.
                loading = true;
                loadStarted = false;
                MobvistaRewardedVideoAd.this.state.onAdLoaded(adBase);
            }

            /**
             * RV failed to load
             *
             * @param errorMsg Failure information
             */
            @Override
            public void onVideoLoadFail(String errorMsg) {
                DLog.d("MobvistaVideo", errorMsg + " onLoadFailed");
                loading = false;
                loadStarted = false;
                MobvistaRewardedVideoAd.this.state.onAdError(adBase, errorMsg, "");
            }

            /**
             * Ad shown successfully
             *
             * @param unitId Ad unit ID
             */
            @Override
            public void onShowSuccess(String unitId) {
                DLog.d("MobvistaVideo", "onAdShow");
                // Both onShowSuccess and onAdShow report a show to state and clear loading.
                MobvistaRewardedVideoAd.this.state.onAdShow(adBase);
                MobvistaRewardedVideoAd.this.loading = false;
            }

            /**
             * Ad playback error callback
             *
             * @param errorMsg Failure information
             */
            @Override
            public void onShowFail(String errorMsg) {
                DLog.e("MobvistaVideoadView Show failed! ", new Throwable(errorMsg));
                // A show failure forwards the message and clears loading, but leaves loadStarted
                // untouched.
                MobvistaRewardedVideoAd.this.state.onAdError(adBase, errorMsg, "");
                MobvistaRewardedVideoAd.this.loading = false;
            }

            /**
             * Ad shown callback
             */
            @Override
            public void onAdShow() {
                DLog.d("MobvistaVideo", "onAdShow");
                MobvistaRewardedVideoAd.this.state.onAdShow(adBase);
                MobvistaRewardedVideoAd.this.loading = false;
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                DLog.d("MobvistaVideo", "onAdClose");
                // A fully watched video earns the reward, reported before the close.
                if (isCompleteView && autoPlay) {
                    MobvistaRewardedVideoAd.this.state.onRewarded(adBase);
                }
                // The close is forwarded in every case. A full view without autoPlay earns no
                // reward here.
                MobvistaRewardedVideoAd.this.state.onAdClosed(adBase);
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                // This callback and the two that follow only log.
                DLog.d("MobvistaVideo", "onVideoAdClicked");
            }

            @Override
            public void onVideoComplete(String unitId) {
                DLog.d("MobvistaVideo", "onVideoComplete");
            }

            @Override
            public void onEndcardShow(String unitId) {
                DLog.d("MobvistaVideo", "onEndcardShow");
            }
        };
    }

    @Override
    public boolean checkReady() {
        return rewardedHandler != null && rewardedHandler.isReady();
    }

    @Override
    public void onLoadStart() {
        // Parsing and the init check run outside the try block, unlike in the other Mintegral
        // adapters.
        loadKey = adBase.adId;
        if (!TextUtils.isEmpty(loadKey)) {

            // Same three-part rule: "mtg_123_456" gives placement 123 and unit 456. An empty adId
            // skips parsing and keeps the earlier ids.
            String splitVideo[] = loadKey.split("_");
            if (splitVideo.length != 3) {
                DLog.e("MobvistaVideo adId is  error " + loadKey);
                loadStarted = false;
                state.onAdError(adBase, "MobvistaVideo adId is error,please check your adId! " + loadKey, null);
                return;
            }

            placementId = splitVideo[1];//videolPlacementId
            adUnitId = splitVideo[2];//videoUnitId
            if (DLog.isDebug()) {
                DLog.d("MobvistaVideo videolPlacementId： " + placementId + " videoUnitId： " + adUnitId);
            }
        }
        // 判断是否初始化成功
        if (!MobvistaSdkInitializer.initialized) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, "MobvistaVideo Init did not get results,Please load later! " + loadKey, null);
            return;
        }
        try {
            // This SDK-wide flag is set on every load, before the handler is created.
            MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;

            // The null check stops the same adapter from registering the receiver twice.
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AppStart.mApp.registerReceiver(netStateReceiver, filter);
            }
            // The handler is bound to the activity current at load time, and the start is reported
            // only after load is called.
            rewardedHandler = new MTGRewardVideoHandler(BaseAgent.currentActivity, placementId, adUnitId);
            rewardedHandler.setRewardVideoListener(createRewardListener());
            rewardedHandler.load();
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("MobvistaVideoloadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        if (rewardedHandler != null) {
            adBase.page = page;
            // loading is cleared before the show, so once a show is requested the flag no longer
            // marks this ad as loaded.
            loading = false;
            // With no configured reward id the show uses fixed arguments; otherwise it passes the
            // configured id.
            if (TextUtils.isEmpty(AdCommonConfig.rewardId)) {
                rewardedHandler.show("Virtual Item", "1");
            } else {
                rewardedHandler.show(AdCommonConfig.rewardId);
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "mobvista";
    }
}

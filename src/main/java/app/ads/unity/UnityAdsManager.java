/*
 * Shares one Unity Ads SDK setup among the Unity adapters and routes the SDK's global callbacks
 * back to them. Adapters call loadAd, which only triggers initUnityAds: that registers the single
 * listener, initializes the SDK with the configured game id and reports load start. The SDK
 * reports ready, start, finish and click per zone id; the listener maps each zone id to an ad
 * record through adsByKey and notifies the state of the adapter that AdManager has cached for that
 * record. The initializing flag and initLoadCount are shared by all callers, so an initialization
 * that appears stalled is retried after a few loads.
 */
package app.ads.unity;

import ads.core.AdManager;
import ads.adapter.AdAdapter;
import ads.adapter.VideoAdapter;
import ads.cache.AdConfigService;
import ads.listener.AdsListener;

import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.ralvodex.ads.model.AdBase;

public class UnityAdsManager {
    public static String rewardedVideoType = "rewardedVideo";
    /**
     * Holder idiom: the instance is created when getInstance first touches the holder class, and
     * class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    private final UnityAdsListener listener = new UnityAdsListener();
    /**
     * Set to the zone id of the latest onUnityAdsReady callback.
     */
    private String currentPlacementId;
    /**
     * Set while an initialization is in flight. It is cleared by init failure, by an empty game id,
     * by an exception, by the ready, start, click and error callbacks, or after more than three
     * loads while it is set.
     */
    private boolean initializing = false;
    /**
     * Counts loads that arrive while initializing is set; it is reset together with the flag.
     */
    private int initLoadCount = 0;

    public static UnityAdsManager getInstance() {
        return UnityAdsManager.SingletonHolder.INSTANCE;
    }

    private UnityAdsManager() {}

    /**
     * Runs on every load. On each path that neither returns early nor throws, it reports load
     * start to the caller's state.
     */
    private void initUnityAds(AdBase adBase, AdsListener state) {
        try {
            if (!initializing) {
                initializing = true;
                // If the SDK is already initialized, initializing has still been set to true above
                // and stays set until a listener callback, an exception or the load counter clears
                // it.
                if (!UnityAds.isInitialized()) {
                    String gameId = AdConfigService.getInstance().unityAdsAppId;
                    if (DLog.isDebug()) {
                        DLog.d("NGads_UnityAdSdk UnityAds start Init gameId: " + gameId);
                    }

                    if (TextUtils.isEmpty(gameId)) {
                        initializing = false;
                        state.notifyError(adBase, "init unity error, gameId is null", null);
                        return;
                    }
                    // The listener is registered before initialize is called, so it is already in
                    // place for any callback raised during startup.
                    UnityAds.addListener(listener);
                    // Needs BaseAgent.currentActivity to be set; a null activity throws here, and
                    // the catch clears initializing and reports an error.
                    UnityAds.initialize(BaseAgent.currentActivity.getApplicationContext(), gameId, new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            //初始化完成
                            if (DLog.isDebug()) {
                                DLog.d("NGads_UnityAdSdk onInitializationSuccess!!");
                            }
                        }
                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            initializing = false;
                            if (DLog.isDebug()) {
                                DLog.d("NGads_UnityAdSdk onInitializationFailed!!");
                            }
                        }
                    });

                    // Init is reported as soon as initialize has been requested, before the
                    // completion callback arrives.
                    state.notifyInit(adBase);
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("NGads_UnityAdSdk UnityAds.isInitialized: true");
                    }
                }
            } else {
                // after more than 3 loads during initialization, allow init to be retried
                initLoadCount++;
                // Example: with initializing stuck, loads one to three only raise the count; the
                // fourth makes it 4, which resets it to 0 and clears the flag, so the fifth load
                // starts initialization again.
                if (initLoadCount > 3) {
                    initLoadCount = 0;
                    initializing = false;
                }
                if (DLog.isDebug()) {
                    DLog.d("NGads_UnityAdSdk unity initIng loadCount:" + (initLoadCount));
                }
            }
            state.notifyLoadStart(adBase);
        } catch (Exception e) {
            initializing = false;
            state.notifyError(adBase, "Unity Init Exception!", e);
        }
    }

    protected AdBase getAdForZone(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            // Records are keyed by the hash code of "unityads" followed by the zone id; an empty
            // or null zone id yields null.
            return AdConfigService.getInstance().adsByKey.get(("unityads" + zoneId).hashCode());
        }
        return null;
    }

    // the zone id is the second "_"-separated part of the ad key
    protected String parseZoneId(String adKey) {
        String zoneId = null;
        if (TextUtils.isEmpty(adKey)) return zoneId;
        // Example: a key "abc_zone1_x" splits into three parts and "zone1" is returned; a key with
        // no underscore yields null.
        String[] split = adKey.split("_");
        if (split.length >= 2) {
            zoneId = split[1];
        }
        return zoneId;
    }

    public void loadAd(AdAdapter adapter, AdBase adBase, String placementName, AdsListener state) {
        // Only starts or advances initialization; readiness is reported later by the listener or
        // by the adapter polling isReady. A null adapter or empty placement name does nothing, not
        // even a load-start notice.
        if (adapter != null && !TextUtils.isEmpty(placementName)) {
            this.initUnityAds(adBase, state);
        }
    }

    /**
     * The ready, start, finish and click handlers resolve their adapter from the zone id and do
     * nothing when no cached adapter is found.
     */
    private class UnityAdsListener implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsReady(String zoneId) {
            //准备好可以播放广告了
            initializing = false;
            currentPlacementId = zoneId;
            AdBase adBase = getAdForZone(zoneId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
            if (adapter != null) {
                if (DLog.isDebug()) {
                    DLog.d("NGads_UnityAdSdk UnityAdsListener", "onUnityAdsReady", adBase.name, adBase.type, adBase.page, "zoneId=" + zoneId);
                }
                // Clearing loadStarted here ends a load that the adapter left pending when the
                // zone was not yet ready.
                adapter.loadStarted = false;
                adapter.state.notifyLoaded(adBase);
            }
        }
        @Override
        public void onUnityAdsStart(String zoneId) {
            //视频广告开始播放
            initializing = false;
            AdBase adBase = getAdForZone(zoneId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
            if (adapter != null) {
                adapter.state.notifyShown(adBase);
            }
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            //视频播放完毕，将状态返回给此回调，COMPLETED 表示播放完整
            AdBase adBase = getAdForZone(zoneId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
            if (adapter != null) {
                if (DLog.isDebug()) {
                    DLog.d("NGads_UnityAdSdk UnityAdsListener", "onUnityAdsFinish", adBase.name, adBase.type, adBase.page, "zoneId=" + zoneId);
                }
                // Reward is reported only for "video" records whose adapter has autoPlay set and
                // whose play finished as COMPLETED; any other finish still closes the ad below.
                if ("video".equals(adBase.type)) {
                    if (((VideoAdapter)adapter).autoPlay && finishState == UnityAds.FinishState.COMPLETED) {
                        adapter.state.notifyRewarded(adBase);
                    }
                }
                adapter.loadStarted = false;
                adapter.state.notifyClosed(adBase);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            //在广告被点击的上报
            initializing = false;
            AdBase adBase = getAdForZone(placementId);
            AdAdapter adapter = AdManager.getInstance().getCachedAdapter(adBase);
            if (adapter != null) {
                adapter.state.notifyClicked(adBase);
            }
        }
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMsg) {
            //广告错误回调，第一个参数是sdk定义的错误类型，errorMsg包含更多错误信息。
            if (DLog.isDebug()) {
                DLog.d("NGads_UnityAdSdk onUnityAdsError:" + errorMsg);
            }
            // Errors carry no zone id, so no adapter is notified; only the init flag is cleared.
            initializing = false;
        }
    }
}

/*
 * Runs rewarded-video header bidding through the Audience Network bidding kit and keeps the
 * resulting bids for an ad manager that weighs networks against each other. onLoadStart checks
 * impression limits, load controls and SDK readiness, then requests a bid on a new thread. Each
 * response becomes an AdDataModel in bidResponses, which is sorted and cut to its top two entries
 * before the manager is asked to check bidding. The manager reads the best bid through getModel
 * and answers with bindModel on a win, which loads the ad, or with setModel on a loss. Loaded ads
 * reach loadedBids through VideoAdListener, checkReady picks nextShowBid from them, and setPage
 * shows it and drops it from both lists.
 */
package app.ads.bidding.facebook.video;

import ads.core.AdManager;
import ads.adapter.AdHolder;
import ads.adapter.VideoAdapter;
import ads.cache.AdCtrlManager;
import ads.report.SparseArrayUtil;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.common.AdConstants;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.model.AdDataModel;
import com.ralvodex.nads.model.AdMaxImpressions;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidPriceComparator;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FacebookVideoBidder extends VideoAdapter implements AdHolder {
    /**
     * Taken from the part of adBase.adId before the first underscore in onLoadStart, so it is only
     * set once a load has started.
     */
    private String appId;
    // false from a new bid response until the surplus responses have been trimmed
    private boolean isLocked = true;
    /**
     * Pool of every bid response still in play, whether or not its ad has loaded; getModel offers
     * its top entry to the manager.
     */
    public CopyOnWriteArrayList<AdDataModel> bidResponses = new CopyOnWriteArrayList<>();
    /**
     * Responses whose ad has finished loading, added by VideoAdListener.onAdLoaded; checkReady
     * draws nextShowBid from this list.
     */
    public CopyOnWriteArrayList<AdDataModel> loadedBids = new CopyOnWriteArrayList<>();
    private BidPriceComparator bidPriceComparator = new BidPriceComparator();
    /**
     * Set by checkReady to the loaded bid to be shown and read by setPage.
     */
    AdDataModel nextShowBid = null;

    /**
     * Runs on the thread started by onLoadStart, so the bidder token lookup and the bid request
     * stay off the caller's thread.
     */
    private void requestBid(Context applicationContext) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingVideo", "bidVideo", adBase.name, "video", adBase.page, "开始请求fbiddingVideo回执...fbiddingVideo placementId = " + adBase.adId + " appId = " + appId);
        }
        // Both the app id and the platform id come from the prefix of the placement id, and the
        // format is fixed to rewarded video.
        BidderWithNotifier bidderWithNotifier = new FacebookBidder.Builder(
                        appId,
                        adBase.adId,
                        FacebookAdBidFormat.REWARDED_VIDEO,
                        BidderTokenProvider.getBidderToken(applicationContext))
                        .setPlatformId(appId)
                        .setTestMode(false)
                        .buildWithNotifier();
        if (DLog.isDebug()) {
            DLog.d("FbiddingVideo", "bidVideo", adBase.name, "video", adBase.page, "开始拉取fbiddingVideo回执,fbiddingVideo start getFBBid " + adBase.adId);
        }
        // Only one of the two callbacks below fires for a request, and each one clears loadStarted
        // so a later onLoadStart can bid again.
        bidderWithNotifier.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                try {
                    // A response ends the bid request, but loading stays true because the bid
                    // still has to win and be loaded.
                    loadStarted = false;
                    loading = true;
                    isLocked = false;
                    long loadSuccessTime = System.currentTimeMillis();
                    // The model keeps the receive time so that isResponseTimeOut can later tell
                    // how long the response has been waiting.
                    AdDataModel adDataModel = new AdDataModel(adBase, loadSuccessTime, bidWithNotification);
                    if (DLog.isDebug()) {
                        DLog.d("FbiddingVideo", "bidVideo", adBase.name, "video", adBase.page, "新回执拉取成功! Time: " + loadSuccessTime + " _Price: " + adDataModel.getPrice());
                    }
                    DLog.d("FbiddingVideo", "bidVideo", adBase.name, "video", adBase.page, " 开始bidding内部竞价...fbiddingVideo  bidding");
                    bidResponses.add(adDataModel);
                    // After sorting, index 0 is taken as the winning price, so the check below
                    // only logs whether the new response came out on top.
                    Collections.sort(bidResponses, bidPriceComparator);
                    AdDataModel maxAdDataModel = bidResponses.get(0);
                    if (maxAdDataModel == adDataModel) {
                        DLog.d("FbiddingVideo " + "新回执内竞成功");
                    } else {
                        DLog.d("FbiddingVideo " + "新回执内竞失败, maxPrice: " + maxAdDataModel.getPrice());
                    }
                    if (!isLocked) {
                        // Example: sorted prices 5, 3, 2, 1. At i = 2 the entry priced 2 is
                        // dropped and i steps back to 1; the loop then meets 1 at index 2 and
                        // drops it, leaving 5 and 3.
                        for (int i = 0; i < bidResponses.size(); i++) {
                            // The list is sorted with index 0 as the highest price, so every entry
                            // from the third on is reported lost and dropped from loadedBids and
                            // bidResponses.
                            if (i >= 2) {
                                AdDataModel lostBid = bidResponses.get(i);
                                lostBid.bid.notifyLoss();
                                loadedBids.remove(lostBid);
                                // A lost bid leaves the pool, so it can never rise to the top and win later.
                                bidResponses.remove(lostBid);
                                i--;
                                DLog.d("FbiddingVideo " + "扔掉超出的低价回执: " + lostBid.getPrice() + "_notifyLoss");
                            }
                        }
                        // Setting the flag back lets getModel hand out bids again now that the
                        // pool holds at most two entries.
                        isLocked = true;
                    }
                    // Done before the showing check so the manager's scheduled bidding check runs
                    // even when this response cannot compete yet.
                    AdManager.getInstance().scheduleBiddingCheck("video");
                    // While a video is on screen the response stays pooled and the manager is not
                    // woken; it is offered on a later check.
                    if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, AdConstants.VIDEO)) {
                        DLog.d("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                        return;
                    }
                    DLog.d("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                    // canBidByType is the gate that lets the manager compare this network's price
                    // for video against the others in checkBidding.
                    AdManager.getInstance().canBidByType.put("video", true);
                    AdManager.getInstance().checkBidding("video");
                } catch (Exception e) {
                    loadStarted = false;
                    e.printStackTrace();
                    DLog.e("FbiddingVideo " + "handleBidResponse is error " + e);
                }
            }

            @Override
            public void handleBidResponseFailure(String errorMessage) {
                loadStarted = false;
                loading = false;
                if (DLog.isDebug()) {
                    DLog.d("FbiddingVideo", "bidVideo", adBase.name, "video", adBase.page, "新回执拉取失败! ErrorMessage:" + errorMessage);
                }
                if (bidResponses == null || bidResponses.size() == 0) {
                    DLog.d("FbiddingVideo" + "...bid请求失败判断缓存池集合内没有值直接 ->return");
                    return;
                }
                DLog.d("FbiddingVideo" + "...bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, AdConstants.VIDEO)) {
                    DLog.d("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                    return;
                }
                DLog.d("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                AdManager.getInstance().canBidByType.put("video", true);
                AdManager.getInstance().checkBidding("video");
            }
        });
    }

    /**
     * Clears responses that have waited too long. A response is taken out of loadedBids only when
     * its response time and its load time have both run out; a loaded bid whose response alone has
     * expired stays in loadedBids.
     */
    private void removeTimedOutBids() {
        CopyOnWriteArrayList<AdDataModel> responseRemoveAdBeanList = null;
        CopyOnWriteArrayList<AdDataModel> adLoadedTimeOutRemoveAdBeanList = null;
        // Removals are collected first and applied after the loop, so the walk never works on a
        // list that it is changing.
        for (AdDataModel bidResponse : bidResponses) {
            if (bidResponse != null && bidResponse.isResponseTimeOut()) {
                if (responseRemoveAdBeanList == null) {
                    responseRemoveAdBeanList = new CopyOnWriteArrayList<>();
                }
                responseRemoveAdBeanList.add(bidResponse);
                DLog.d("FbiddingVideo" + "checkResponseTimeOut isResponseTimeOut: " + bidResponse.getPrice());
                if (loadedBids.contains(bidResponse) && bidResponse.isAdLoadedTimeOut()) {
                    if (adLoadedTimeOutRemoveAdBeanList == null) {
                        adLoadedTimeOutRemoveAdBeanList = new CopyOnWriteArrayList<>();
                    }
                    adLoadedTimeOutRemoveAdBeanList.add(bidResponse);
                    DLog.d("FbiddingVideo" + "checkResponseTimeOut isAdLoadedTimeOut: " + bidResponse.getPrice());
                }
            }
        }
        if (responseRemoveAdBeanList != null) {
            bidResponses.removeAll(responseRemoveAdBeanList);
        }
        if (adLoadedTimeOutRemoveAdBeanList != null) {
            loadedBids.removeAll(adLoadedTimeOutRemoveAdBeanList);
        }
    }

    /**
     * Returns true when this placement must not bid: its impressions have reached the limit, or
     * the load controls disable it or exclude its ad id.
     */
    private boolean shouldSkipBidding() {
        AdsData data = (AdsData) adBase;
        AdMaxImpressions maxImp = data.current_impressions;
        // Example: max_impressions 3 and had_impressions 3 give true, so no bid is requested until
        // the count changes.
        boolean isImpReached = maxImp.max_impressions <= maxImp.had_impressions;
        if (isImpReached) {
            DLog.d("video " + " FbiddingVideo " + "isMAX " + isImpReached + "bidding到了最大的展示数 ->return");
            return true;
        }
        boolean isEnabled = AdCtrlManager.getInstance().isNotDisabled(data.type, data.name);
        boolean isWhitelisted = AdCtrlManager.getInstance().isNotExcluded(data.type, data.name, data.adId);
        DLog.d("video " + "FbiddingVideo " + "...检查初始化受close_init控制与否 : " + isEnabled + "  检查加载受close_load控制与否 : " + isWhitelisted);
        // Both controls must pass; one false value is enough to skip.
        return !isEnabled || !isWhitelisted;
    }

    @Override
    public AdDataModel getModel() {
        // While a response is being trimmed the pool may hold more than two entries, so no bid is
        // offered in that window.
        if (!isLocked) {
            DLog.d("FbiddingVideo" + "getMaxBidResponseAdBean + isLock = false -> return");
            return null;
        }
        if (bidResponses == null) {
            return null;
        }
        try {
            if (!bidResponses.iterator().hasNext()) {
                return null;
            }
            // Sorting again puts index 0 on the highest price, and that price is written into the
            // score the manager compares against other networks.
            Collections.sort(bidResponses, bidPriceComparator);
            AdDataModel adDataModel = bidResponses.get(0);
            if (adBase != null && adBase instanceof AdsData) {
                ((AdsData) adBase).score = adDataModel.getPrice();
            }
            return adDataModel;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingVideo getMaxBidResponseAdBean is error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void setModel(AdDataModel bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingVideo", "loss", null, "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            return;
        }
        loadStarted = false;
        bidAd.bid.notifyLoss();
        bidResponses.remove(bidAd);
        DLog.d("FbiddingVideo " + "_bidding广告...send.....loss: ");
        AdManager.getInstance().scheduleBiddingLoad("video");
    }

    @Override
    public void bindModel(AdDataModel bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingVideo", "win", "fbidding", "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            return;
        }
        try {
            loadStarted = false;
            DLog.d("FbiddingVideo", "win", "fbidding", "video", null, "开始去拉取广告load bidAd...loadAdFromBid！");
            AdManager.getInstance().cancelBiddingCheck("video");
            if (loadedBids.contains(bidAd)) {
                DLog.d("FbiddingVideo " + "has filled ad, " + bidAd.getPrice());
                return;
            }
            bidAd.bid.notifyWin();
            if (DLog.isDebug()) {
                DLog.d("FbiddingVideo " + "_bidding广告...send.....Win ");
            }
            String bidPayload = bidAd.bid.getPayload();
            JSONObject jsonObject = new JSONObject(bidPayload);
            // optString gives an empty string when the key is missing, while a payload that is not
            // JSON throws and ends in the catch below before any load starts.
            String bidCpm = jsonObject.optString("encrypted_cpm");
            adBase.putExt("fb_encryption_cpm", bidCpm);
            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, bidAd.bid.getPlacementId());
            // The listener is tied to this bid so that load and error callbacks update the right
            // model in the two lists.
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(new VideoAdListener(bidAd))
                    .withBid(bidPayload)
                    .build();
            // The start of the load is reported before loadAd, so state sees the start even if the
            // SDK answers at once.
            state.onAdStartLoad(adBase);
            rewardedVideoAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingVideo " + e);
        }
    }

    @Override
    public boolean isBound() {

        // Always false, whatever the lists hold.
        return false;
    }

    @Override
    public String getNetworkName() {
        return "fbidding";
    }

    @Override
    public boolean checkReady() {
        if (loadedBids != null && loadedBids.size() > 0) {
            Collections.sort(loadedBids, bidPriceComparator);
            CopyOnWriteArrayList<AdDataModel> responseRemoveAdBeanList = null;
            CopyOnWriteArrayList<AdDataModel> adLoadedRemoveAdBeanList = null;
            for (AdDataModel bidAd : loadedBids) {
                if (bidAd.isAdLoadedTimeOut()) {
                    if (adLoadedRemoveAdBeanList == null) {
                        adLoadedRemoveAdBeanList = new CopyOnWriteArrayList<>();
                    }
                    bidAd.bid.notifyLoss();
                    adLoadedRemoveAdBeanList.add(bidAd);
                    DLog.d("FbiddingVideo[isReady] isAdLoadedTimeOut: " + bidAd.getPrice() + " _next will remove_notifyLoss");
                    // An expired ad is also taken out of bidResponses only when it is still there,
                    // since a lost or shown bid may already be gone.
                    if (bidResponses.contains(bidAd)) {
                        if (responseRemoveAdBeanList == null) {
                            responseRemoveAdBeanList = new CopyOnWriteArrayList<>();
                        }
                        responseRemoveAdBeanList.add(bidAd);
                    }
                } else {
                    nextShowBid = bidAd;
                    ((AdsData) adBase).score = bidAd.getPrice();
                    DLog.d("FbiddingVideo[isReady] has willShowBidAdBean");
                    if (responseRemoveAdBeanList != null) {
                        bidResponses.removeAll(responseRemoveAdBeanList);
                    }
                    if (adLoadedRemoveAdBeanList != null) {
                        loadedBids.removeAll(adLoadedRemoveAdBeanList);
                    }
                    return true;
                }
            }
            if (responseRemoveAdBeanList != null) {
                bidResponses.removeAll(responseRemoveAdBeanList);
            }
            if (adLoadedRemoveAdBeanList != null) {
                loadedBids.removeAll(adLoadedRemoveAdBeanList);
            }
        } else {
            DLog.d("FbiddingVideo[isReady] bidAdsList is null");
        }
        return false;
    }

    @Override
    public void onLoadStart() {
        try {
            if (adBase == null) {
                DLog.d("FbiddingVideo " + "adData is null");
                loadStarted = false;
                return;
            }
            if (shouldSkipBidding()) {
                loadStarted = false;
                return;
            }
            // The timing fields are reset here so that later timeout checks measure from this
            // load.
            adBase.adStartLoadTime = System.currentTimeMillis();
            adBase.adLoadedTime = 0;
            adBase.lastLoadFailedTime = 0;
            loadStarted = true;
            if (!TextUtils.isEmpty(AdCommonConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdCommonConfig.testDeviceId);
            }
            // When the SDK is not ready yet, initialization is started and this call returns
            // without bidding; a later call has to make the request.
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                loadStarted = false;
                FbiddingSdk.init();
                DLog.d("FbiddingVideo" + "_Not initialized return!");
                return;
            }
            if (AdCommonConfig.mixedAudience) {
                AdSettings.setMixedAudience(true);
            }
            String adid = adBase.adId;
            // Example: an adId of "123_456" gives an appId of "123". An adId without an underscore
            // makes substring throw, which the catch below handles by clearing loadStarted.
            appId = adid.substring(0, adid.indexOf("_"));
            // Stale responses are cleared before the new request, so the new response is sorted
            // against live entries only.
            removeTimedOutBids();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestBid(AppStart.mApp);
                }
            }).start();
        } catch (Exception e) {
            loadStarted = false;
            e.printStackTrace();
            DLog.e("FbiddingVideoloadAd error", e);
        }
    }

    @Override
    public void setPage(String page) {
        try {
            if (nextShowBid == null) {
                DLog.d("FbiddingVideo", "show", null, "video", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
                return;
            }
            loading = false;
            adBase.page = page;
            DLog.d("FbiddingVideo", " show", "fbidding", "video", null, "Ad score < fbidding price ");
            ((RewardedVideoAd) nextShowBid.ad).show();
            // The shown bid leaves both lists so it can be neither offered nor shown again.
            loadedBids.remove(nextShowBid);
            bidResponses.remove(nextShowBid);
            DLog.d("FbiddingVideo " + "FbiddingVideo [show] remove response and ad");
            DLog.d("FbiddingVideo", "show", "fbidding", "video", null, "canBid 置为 false");
            // Closes the bidding gate and cancels the pending bidding load while the video is on
            // screen, just as the response callbacks hold back while a video is showing.
            AdManager.canBidByType.put("video", false);
            DLog.d("FbiddingVideo", "show", "fbidding", "video", null, "关闭随机拉取...");
            AdManager.getInstance().cancelBiddingLoad("video");
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingVideoshow error", e);
        }
    }

    /**
     * Relays the SDK's rewarded-video callbacks to state, and on load or error updates the lists
     * for the one bid it was built for.
     */
    class VideoAdListener implements RewardedVideoAdListener {
        AdDataModel bidAd;

        public VideoAdListener(AdDataModel bidAd) {
            this.bidAd = bidAd;
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The reward is reported before the end of viewing, so state sees the reward first.
            state.onRewarded(adBase);
            state.onAdViewEnd(adBase);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            state.onAdShow(adBase);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadStarted = false;
            // The loaded Ad is kept on the model because setPage later casts it to RewardedVideoAd
            // to show it.
            bidAd.ad = ad;
            bidAd.loadedTime = System.currentTimeMillis();
            loadedBids.add(bidAd);
            state.onAdLoaded(adBase);
        }

        @Override
        public void onAdClicked(Ad ad) {
            state.onAdClicked(adBase);
        }

        @Override
        public void onRewardedVideoClosed() {
            state.onAdClosed(adBase);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            loading = false;
            loadStarted = false;
            state.onAdError(adBase, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            bidAd.bid.notifyLoss();
            loadedBids.remove(bidAd);
            bidResponses.remove(bidAd);
            if (DLog.isDebug()) {
                DLog.d("FbiddingVideo " + "_bidding广告...send.....loss: ");
                DLog.d("FbiddingVideo " + "_bidding广告缓存失败移除该集合的回执...  ");
            }
        }
    }
}

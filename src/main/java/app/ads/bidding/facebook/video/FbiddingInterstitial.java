/*
 * Runs the Audience Network bidding flow for one interstitial placement. onLoadStart checks
 * impression caps and load controls, prunes expired bids, then requests a bid on a new thread.
 * Each response is pooled, trimmed and handed to AdManager. AdManager later pulls the top bid
 * through getModel and settles it through bindModel (win, load the ad) or setModel (loss). A
 * loaded ad enters filledResponses through FbiddingAdListener; checkReady picks the best unexpired
 * one into willShowBid and setPage shows it. The loadStarted and loading flags are shared with the
 * base adapter.
 */
package app.ads.bidding.facebook.video;

import ads.core.AdManager;
import ads.cache.AdCtrlManager;
import ads.adapter.AdHolder;
import ads.adapter.NativeAdapter;
import ads.report.SparseArrayUtil;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ralvodex.ads.common.AdCommonConfig;
import com.ralvodex.ads.common.AdConstants;
import com.ralvodex.nads.model.AdDataModel;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidPriceComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Bidding interstitial adapter with two pools. bidResponses holds every bid received and not yet
 * expired, shown, failed or reported lost. filledResponses holds bids whose ad finished loading,
 * so a model can sit in both lists; the show, error and timeout paths remove it from both.
 */
public class FbiddingInterstitial extends NativeAdapter implements AdHolder {

    /**
     * Set by onLoadStart from the placement id before each bid request; loadBid passes it as both
     * the app id and the platform id.
     */
    private String appId;
    /**
     * False only while a bid response is being pooled and trimmed; getModel returns null during
     * that window, so AdManager never reads a half-trimmed pool.
     */
    private boolean isLocked = true;
    public CopyOnWriteArrayList<AdDataModel> bidResponses = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<AdDataModel> filledResponses = new CopyOnWriteArrayList<>();
    private BidPriceComparator priceComparator = new BidPriceComparator();
    /**
     * Set by checkReady to the best filled bid whose ad has not expired, and read by setPage to
     * show it.
     */
    AdDataModel willShowBid = null;

    /**
     * Asks the bidder for one interstitial bid with a fresh bidder token. The callbacks write to
     * lists that are CopyOnWriteArrayLists, so iteration elsewhere works on a stable snapshot.
     */
    private void loadBid(Context context) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingInterstitial","bidInterstitial", adBase.name, "interstitial", adBase.page,
                    "\u5f00\u59cb\u8bf7\u6c42\u4ee5\u53ca\u62c9\u53d6fbiddingInterstitial\u56de\u6267...fbiddingInterstitial placementId = "+adBase.adId+" appId = "+appId);
        }

        new FacebookBidder.Builder(appId,adBase.adId, FacebookAdBidFormat.INTERSTITIAL, BidderTokenProvider.getBidderToken(context))
                .setPlatformId(appId).setTestMode(false).buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bid) {
                try {
                    // A response ends the request: loadStarted clears, loading marks that a bid is
                    // pooled, and isLocked opens the trimming window that is closed again below.
                    loadStarted = false;
                    loading = true;
                    isLocked = false;
                    long curTime = System.currentTimeMillis();
                    AdDataModel newBid = new AdDataModel(adBase,curTime,bid);
                    if (DLog.isDebug()) {
                        DLog.d("FbiddingInterstitial","bidInterstitial!", adBase.name, "interstitial", adBase.page,
                                "\u65b0\u56de\u6267\u62c9\u53d6\u6210\u529f! Time: "+curTime+" _Price: "+ newBid.getPrice());
                    }

                    DLog.d("FbiddingInterstitial","bidInterstitial", adBase.name, "interstitial", adBase.page, "\u5f00\u59cbbidding\u5185\u90e8\u7ade\u4ef7...");
                    bidResponses.add(newBid);
                    // After sorting, index 0 is the bid getModel will offer; the comparison below
                    // only logs whether the new bid took that spot.
                    Collections.sort(bidResponses,priceComparator);
                    AdDataModel adDataModel = bidResponses.get(0);
                    if (adDataModel == newBid) {
                        DLog.d("FbiddingInterstitial \u65b0\u56de\u6267\u5185\u7ade\u6210\u529f");
                    } else {
                        DLog.d("FbiddingInterstitial \u65b0\u56de\u6267\u5185\u7ade\u5931\u8d25, maxPrice: "+adDataModel.getPrice());
                    }
                    // keep only the two best bids, the rest are reported as lost
                    if (!isLocked) {
                        // With three pooled bids sorted as A, B, C, only C at index 2 is dropped.
                        // The i-- keeps the loop at index 2 after the removal shifts the list, so
                        // a fourth bid would not be skipped.
                        for(int i=0;i<bidResponses.size();i++) {
                            if (i >= 2) {
                                AdDataModel lostBid = bidResponses.get(i);
                                lostBid.bid.notifyLoss();
                                filledResponses.remove(lostBid);
                                // A lost bid leaves the pool, so it can never rise to the top and win later.
                                bidResponses.remove(lostBid);
                                i--;
                                DLog.d("FbiddingInterstitial \u6254\u6389\u8d85\u51fa\u7684\u4f4e\u4ef7\u56de\u6267: "+lostBid.getPrice()+"_notifyLoss");
                            }
                        }
                        isLocked = true;
                    }
                    // The check is scheduled before the showing test, so it is queued even when
                    // the method returns early below.
                    AdManager.getInstance().scheduleBiddingCheck("interstitial");
                    // While an interstitial is on screen the pooled bid waits; canBid is set and
                    // checkBidding runs only when nothing is showing.
                    if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters
                            , AdConstants.INTERSTITIAL)) {
                        DLog.d("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null
                                , "\u5224\u65ad\u5f53\u524d\u6b63\u5728\u5c55\u793a\u5e7f\u544a,\u903b\u8f91\u505c\u6b62...  -> \u8fd4\u56dereturn");
                        return;
                    }
                    else {
                        DLog.d("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null
                                , "\u5f53\u524d\u65e0\u5e7f\u544a\u6b63\u5728\u5c55\u793a,\u53ef\u4ee5\u8fdb\u884c\u5916\u7ade->canBid\u72b6\u6001\u4fee\u6539\u4e3atrue");
                        AdManager.canBidByType.put("interstitial",true);
                    }
                    AdManager.getInstance().checkBidding("interstitial");
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e("FbiddingInterstitial handleBidResponse is error  "+e);
                }
            }

            @Override
            public void handleBidResponseFailure(String errorMessage) {
                // A failed request adds nothing to the pool, and an empty pool ends the flow
                // without touching canBid.
                loadStarted = false;
                loading = false;
                if (DLog.isDebug()) {
                    DLog.d("FbiddingInterstitial","bidInterstitial", adBase.name, "interstitial", adBase.page, "\u65b0\u56de\u6267\u62c9\u53d6\u5931\u8d25! ErrorMessage:"+errorMessage);
                }
                if (bidResponses == null || bidResponses.size() == 0) {
                    DLog.d("FbiddingInterstitial...bid\u8bf7\u6c42\u5931\u8d25\u5224\u65ad\u7f13\u5b58\u6c60\u96c6\u5408\u5185\u6ca1\u6709\u503c\u76f4\u63a5 ->return");
                    return;
                }
                DLog.d("FbiddingInterstitial"+"bid\u56de\u6267\u62c9\u53d6\u5931\u8d25...\u7f13\u5b58\u6c60\u96c6\u5408\u5185\u6709\u503c\u53d6\u503c\u96c6\u5408\u6700\u9ad8\u4ef7\u53bb\u5916\u7ade\u5f00\u59cb\u5916\u7ade...");
                // cached bids are still available, so bid with the best of them
                try {
                    if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters
                            , AdConstants.INTERSTITIAL)) {
                        DLog.d("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null
                                , "\u5224\u65ad\u5f53\u524d\u6b63\u5728\u5c55\u793a\u5e7f\u544a,\u903b\u8f91\u505c\u6b62...  -> \u8fd4\u56dereturn");
                        return;
                    }
                    else {
                        DLog.d("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null
                                , "\u5f53\u524d\u65e0\u5e7f\u544a\u6b63\u5728\u5c55\u793a,\u53ef\u4ee5\u8fdb\u884c\u5916\u7ade->canBid\u72b6\u6001\u4fee\u6539\u4e3atrue");
                        AdManager.canBidByType.put("interstitial",true);
                    }
                    AdManager.getInstance().checkBidding("interstitial");
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e("FbiddingInterstitial"+"handleBidResponseFailure is error "+e);
                }
            }
        });
    }

    /**
     * Drops every bid whose response has expired from bidResponses. It removes that bid from
     * filledResponses only if its loaded ad has also expired, so a loaded, still-fresh ad can stay
     * showable after its bid leaves the pool. Removal happens after iteration from collected
     * lists, and no loss notice is sent here.
     */
    private void checkResponseTimeOut() {
        try {
            CopyOnWriteArrayList<AdDataModel> timeOutBids = null;
            CopyOnWriteArrayList<AdDataModel> fillTimeOutBids = null;
            Iterator<AdDataModel> iterator = bidResponses.iterator();
            while(iterator.hasNext()) {
                AdDataModel adDataModel = iterator.next();
                if(adDataModel != null && adDataModel.isResponseTimeOut()) {
                    if(timeOutBids == null) timeOutBids = new CopyOnWriteArrayList<>();
                    timeOutBids.add(adDataModel);
                    DLog.d("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: "+adDataModel.getPrice());
                    if (filledResponses.contains(adDataModel) && adDataModel.isAdLoadedTimeOut()) {
                        if(fillTimeOutBids == null) fillTimeOutBids = new CopyOnWriteArrayList<>();
                        fillTimeOutBids.add(adDataModel);
                        DLog.d("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: "+adDataModel.getPrice());
                    }
                }
            }
            if (timeOutBids != null) bidResponses.removeAll(timeOutBids);
            if (fillTimeOutBids!=null)filledResponses.removeAll(fillTimeOutBids);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingInterstitial"+"checkResponseTimeOut is error "+e);
        }
    }

    /**
     * Returns true when loading must not start: the impression cap is reached (max 3 with 3 had
     * gives true), or the control manager disables the network or excludes this placement. Any
     * exception returns false, so loading goes ahead.
     */
    private boolean checkMaxAndLoadControl() {
        try {
            AdsData data = (AdsData) adBase;
            boolean isMAX = data.current_impressions.max_impressions <= data.current_impressions.had_impressions;
            if (isMAX) {
                DLog.d("interstitial _Fbidding isMAX "+isMAX+"bidding\u5230\u4e86\u6700\u5927\u7684\u5c55\u793a\u6570 ->return");
                return true;
            }
            boolean canInit = AdCtrlManager.getInstance().isNotDisabled(data.type, data.name);
            boolean canLoad = AdCtrlManager.getInstance().isNotExcluded(data.type, data.name, data
                    .adId);
            DLog.d("interstitial _Fbidding ...\u68c0\u67e5\u521d\u59cb\u5316\u53d7close_init\u63a7\u5236\u4e0e\u5426 : " + canInit +
                    "  \u68c0\u67e5\u52a0\u8f7d\u53d7close_load\u63a7\u5236\u4e0e\u5426 : " + canLoad);
            if (!canInit || !canLoad) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingInterstitial maxAndInitLoadCtrl"+e);
        }
        return false;
    }

    /**
     * Hands AdManager the top-sorted pooled bid and writes its price into the AdsData score. It
     * returns null while the pool is locked for trimming or is empty. The bid stays in the pool
     * until a later call settles it.
     */
    @Override
    public AdDataModel getModel() {
        if (!isLocked) {
            DLog.d("FbiddingInterstitial"+"getMaxBidResponseAdBean + isLock = false -> return");
            return null;
        }
        if (bidResponses == null) return null;
        try {
            if (!bidResponses.iterator().hasNext()) return null;
            Collections.sort(bidResponses,priceComparator);
            AdDataModel max = bidResponses.get(0);
            if (adBase != null && adBase instanceof AdsData) {
                ((AdsData) adBase).score = max.getPrice();
            }
            return max;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingInterstitial getMaxBidResponseAdBean is error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends a loss notice for the given bid and drops it from bidResponses, leaving any
     * filledResponses entry in place, then asks AdManager to schedule another bidding load. A null
     * bid changes nothing.
     */
    @Override
    public void setModel(AdDataModel bidAd) {
        try {
            if (bidAd == null) {
                DLog.d("FbiddingInterstitial", "loss", "fbidding", "interstitial", null, "\u68c0\u6d4b\u8bf7\u6c42\u56de\u6765\u7684\u56de\u6267\u662fnull -> \u903b\u8f91\u505c\u6b62...\u8fd4\u56de\uff01");
                return;
            }
            loadStarted = false;
            bidAd.bid.notifyLoss();
            bidResponses.remove(bidAd);
            if (DLog.isDebug()) {
                DLog.d("FbiddingInterstitial"+" _bidding\u5e7f\u544a...send.....loss: ");
            }
            AdManager.getInstance().scheduleBiddingLoad("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("loss is error "+e);
        }
    }

    /**
     * Handles a won auction: cancels the pending bidding check, then, unless the bid's ad is
     * already loaded, sends the win notice, stores the encrypted CPM from the payload as an extra,
     * and loads an interstitial from that payload. The load result comes back through
     * FbiddingAdListener.
     */
    @Override
    public void bindModel(AdDataModel bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "\u68c0\u6d4b\u8bf7\u6c42\u56de\u6765\u7684\u56de\u6267\u662fnull -> \u903b\u8f91\u505c\u6b62...\u8fd4\u56de\uff01");
            return;
        }
        try {
            loadStarted = false;
            DLog.d("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "\u5916\u7ade\u6210\u529f\u5f00\u59cb\u53bb\u62c9\u53d6\u5e7f\u544aload bidAd...loadAdFromBid\uff01");
            AdManager.getInstance().cancelBiddingCheck("interstitial");
            // An already filled bid returns before notifyWin, so a bid that wins again after
            // loading gets neither a second win notice nor a second load.
            if (filledResponses.contains(bidAd)) {
                DLog.d("FbiddingInterstitial has filled ad, "+bidAd.getPrice());
                return;
            }
            bidAd.bid.notifyWin();
            if (DLog.isDebug()) {
                DLog.d("FbiddingInterstitial"+" _bidding\u5e7f\u544a...send.....Win ");
            }
            String payload = bidAd.bid.getPayload();
            // A payload that is not JSON throws here; the exception is caught below, so neither
            // the extra nor the load happens.
            String encryptedCpm = new JSONObject(payload).optString("encrypted_cpm");
            adBase.putExt("fb_encryption_cpm",encryptedCpm);
            // The ad is built with the application context and the placement id carried by the
            // bid.
            InterstitialAd interstitialAd = new InterstitialAd(AppStart.mApp, bidAd.bid.getPlacementId());
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(new FbiddingAdListener(bidAd))
                    .withBid(payload)
                    .build();
            // The start of loading is reported before loadAd runs.
            state.onAdStartLoad(adBase);
            interstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingInterstitial "+e);
        }
    }

    /**
     * Walks filledResponses from the top of the sort. Each ad whose loaded time has expired gets a
     * loss notice and is queued for removal from both lists. The first fresh ad becomes
     * willShowBid, with its price as the score. Example: filled [A expired, B fresh, C fresh]
     * removes A, selects B and leaves C untouched. Returns false when nothing is filled or every
     * ad has expired.
     */
    @Override
    public boolean checkReady() {
        boolean isReady = false;
        try {
            if (filledResponses == null || filledResponses.size() <= 0) {
                DLog.d("FbiddingInterstitial"+" [isReady] bidAdsList is null");
                return false;
            }
            Collections.sort(filledResponses, priceComparator);
            CopyOnWriteArrayList<AdDataModel> filledToRemove = null;
            CopyOnWriteArrayList<AdDataModel> responsesToRemove = null;
            for(AdDataModel adDataModel:filledResponses) {
                if (adDataModel.isAdLoadedTimeOut()) {
                    if (filledToRemove == null)
                        filledToRemove = new CopyOnWriteArrayList<>();
                    adDataModel.bid.notifyLoss();
                    filledToRemove.add(adDataModel);
                    DLog.d("FbiddingInterstitial"+" [isReady] isAdLoadedTimeOut: "+adDataModel.getPrice()+" _next will remove_notifyLoss");
                    if (bidResponses.contains(adDataModel)) {
                        if(responsesToRemove == null) responsesToRemove = new CopyOnWriteArrayList<>();
                        responsesToRemove.add(adDataModel);
                    }
                } else {
                    willShowBid = adDataModel;
                    ((AdsData) adBase).score = willShowBid.getPrice();
                    isReady = true;
                    DLog.d("FbiddingInterstitial"+" [isReady] has willShowBidAdBean");
                    break;
                }
            }
            if (filledToRemove != null) filledResponses.removeAll(filledToRemove);
            if (responsesToRemove != null) bidResponses.removeAll(responsesToRemove);
            return isReady;
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("FbiddingInterstitial"+" is isReady error "+e);
            return isReady;
        }
    }

    /**
     * Starts one bidding round; every early exit resets loadStarted to false so the adapter can be
     * asked again.
     */
    @Override
    public void onLoadStart() {
        try {
            if (adBase == null) {
                DLog.d("FbiddingInterstitial"+" adData is null");
                loadStarted = false;
                return;
            }
            if (checkMaxAndLoadControl()) {
                loadStarted = false;
                return;
            }
            adBase.adStartLoadTime = System.currentTimeMillis();
            adBase.adLoadedTime = 0;
            adBase.lastLoadFailedTime = 0;
            loadStarted = true;
            if (!TextUtils.isEmpty(AdCommonConfig.testDeviceId)) {
                AdSettings.addTestDevice(AdCommonConfig.testDeviceId);
            }
            // When the SDK is not ready, init is triggered and this round is dropped; a later
            // onLoadStart finds the SDK initialized and proceeds.
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                loadStarted = false;
                FbiddingSdk.init();
                DLog.d("FbiddingInterstitial"+"_Not initialized return!");
                return;
            }
            if (AdCommonConfig.mixedAudience) {
                AdSettings.setMixedAudience(true);
            }
            // the app id is the part of the placement id before the first '_'
            appId = adBase.adId.substring(0,adBase.adId.indexOf("_"));
            // Expired bids are pruned before the new request, so the trimming in loadBid only
            // competes against live bids.
            checkResponseTimeOut();
            // The bid request runs on a new plain thread, so onLoadStart returns before any
            // response arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadBid(AppStart.mApp);
                }
            }).start();
        } catch (Exception e) {
            loadStarted = false;
            e.printStackTrace();
            DLog.e("FbiddingInterstitial"+"loadAd error",e);
        }
    }

    /**
     * Shows the bid chosen by the last checkReady on the given page. It then removes the bid from
     * both pools, turns interstitial bidding off for AdManager and cancels the pending bidding
     * load. Without a prior successful checkReady, willShowBid is null and nothing is shown.
     */
    @Override
    public void setPage(String page) {
        try {
            if (willShowBid == null) {
                DLog.d("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "\u68c0\u6d4b\u8bf7\u6c42\u56de\u6765\u7684\u56de\u6267\u662fnull -> \u903b\u8f91\u505c\u6b62...\u8fd4\u56de\uff01");
                return;
            }
            loading = false;
            adBase.page = page;
            DLog.d("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "bidding\u5916\u7ade\u4ef7 Ad score < fbidding price ");
            ((InterstitialAd) willShowBid.ad).show();
            filledResponses.remove(willShowBid);
            bidResponses.remove(willShowBid);
            DLog.d("FbiddingInterstitial"+" [show] remove response and ad");
            DLog.d("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "canBid \u7f6e\u4e3a false");
            AdManager.canBidByType.put("interstitial", false);
            DLog.d("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "\u5173\u95ed\u968f\u673a\u62c9\u53d6...");
            AdManager.getInstance().cancelBiddingLoad("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("show error",e);
        }
    }

    @Override
    public boolean isBound() {
        return false;
    }

    @Override
    public String getNetworkName() {
        return "fbidding";
    }

    /**
     * Bound to a single bid, so the load and error callbacks update that bid's entries in the
     * shared lists.
     */
    class FbiddingAdListener implements InterstitialAdListener {
        AdDataModel bidBean;

        public FbiddingAdListener(AdDataModel bidBean) {
            this.bidBean = bidBean;
        }
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            state.onAdClosed(adBase);
        }

        /**
         * A failed load or display sends a loss notice and removes the bid from both pools, so
         * neither checkReady nor getModel offers it again.
         */
        @Override
        public void onError(Ad ad, AdError adError) {
            state.onAdError(adBase, adError.getErrorCode()+" Message: ->"+adError.getErrorMessage(), null);
            bidBean.bid.notifyLoss();
            filledResponses.remove(bidBean);
            bidResponses.remove(bidBean);
            if (DLog.isDebug()) {
                DLog.d("FbiddingInterstitial"+" _bidding\u5e7f\u544a...send.....loss: ");
                DLog.d("FbiddingInterstitial"+" _bidding\u5e7f\u544a\u7f13\u5b58\u5931\u8d25\u79fb\u9664\u8be5\u96c6\u5408\u7684\u56de\u6267...  ");
            }
        }

        /**
         * The loaded ad and load time are stored on the bid before it joins filledResponses, so
         * checkReady's expiry test and setPage's show find them set.
         */
        @Override
        public void onAdLoaded(Ad ad) {
            bidBean.ad = ad;
            bidBean.loadedTime = System.currentTimeMillis();
            filledResponses.add(bidBean);
            state.onAdLoaded(adBase);
        }

        @Override
        public void onAdClicked(Ad ad) {
            state.onAdClicked(adBase);
        }

        /**
         * The impression callback, not onInterstitialDisplayed, reports the show to state.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            state.onAdShow(adBase);
        }
    }
}

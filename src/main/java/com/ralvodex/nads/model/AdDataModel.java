package com.ralvodex.nads.model;

import com.facebook.biddingkit.gen.BidWithNotification;
import com.ralvodex.ads.model.AdBase;

/**
 * One bid response (and, once loaded, its ad) of a bidding source.
 */
public class AdDataModel {
    /** A bid response is usable for 30 minutes, a loaded ad for one hour. */
    public static final long RESPONSE_TIMEOUT = 30 * 60 * 1000L;
    public static final long AD_LOADED_TIMEOUT = 60 * 60 * 1000L;

    public AdBase adBase;
    public long responseTime;
    public BidWithNotification bid;
    /** The response; null while it is still awaited. */
    public Object response;
    public Object ad;
    public long loadedTime;

    public AdDataModel(AdBase adBase, long responseTime, BidWithNotification bid) {
        this.adBase = adBase;
        this.responseTime = responseTime;
        this.bid = bid;
        this.response = bid;
    }

    public double getPrice() {
        return bid == null ? 0 : bid.getPrice();
    }

    public boolean isResponseTimeOut() {
        return System.currentTimeMillis() - responseTime > RESPONSE_TIMEOUT;
    }

    public boolean isAdLoadedTimeOut() {
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > AD_LOADED_TIMEOUT;
    }
}

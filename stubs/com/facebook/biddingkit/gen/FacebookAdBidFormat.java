// Stand-in for Facebook BiddingKit: gen.FacebookAdBidFormat.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL, REWARDED_VIDEO
}

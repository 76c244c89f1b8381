// Stand-in for Facebook BiddingKit: facebook.bidder.FacebookBidder and its Builder.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder {
    public static class Builder {
        private final String placementId;

        /**
         * Keeps only placementId; BiddingKit also sends appId, format and bidderToken in the bid.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.placementId = placementId;
        }

        public Builder setPlatformId(String platformId) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new BidderWithNotifier(placementId);
        }
    }
}

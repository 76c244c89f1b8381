// Stand-in for Facebook BiddingKit: bidders.BidResponseCallback.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String errorMessage);
}

// Stand-in for Facebook BiddingKit: bidders.BidderWithNotifier. An empty placement id fails; any other request gets one bid
// (callback posted on the main thread).
package com.facebook.biddingkit.bidders;

import android.text.TextUtils;

import com.facebook.biddingkit.gen.BidWithNotification;

import adstub.PlaceholderScreen;

public class BidderWithNotifier {
    /** Price of every stand-in bid. */
    public static final double BID_PRICE = 1.0;

    private final String placementId;

    public BidderWithNotifier(String placementId) {
        this.placementId = placementId;
    }

    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.handleBidResponseFailure("Missing placement id");
            } else {
                callback.handleBidResponse(new BidWithNotification(placementId,
                        "{\"encrypted_cpm\":\"stub\",\"placement_id\":\"" + placementId + "\"}", BID_PRICE));
            }
        });
    }
}

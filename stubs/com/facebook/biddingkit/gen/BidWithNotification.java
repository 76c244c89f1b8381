// Stand-in for Facebook BiddingKit: gen.BidWithNotification: one bid with its payload, price and win/loss notices.
package com.facebook.biddingkit.gen;

public class BidWithNotification {
    private final String placementId;
    private final String payload;
    private final double price;
    private Boolean won;

    public BidWithNotification(String placementId, String payload, double price) {
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public double getPrice() {
        return price;
    }

    /**
     * This stub only sets a flag; BiddingKit reports the win or loss back to the bidder.
     */
    public void notifyWin() {
        won = Boolean.TRUE;
    }

    public void notifyLoss() {
        won = Boolean.FALSE;
    }
}

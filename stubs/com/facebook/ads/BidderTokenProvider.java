// Stand-in for Facebook Audience Network SDK 6.2: BidderTokenProvider.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "stub-bidder-token";
    }
}

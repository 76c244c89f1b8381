// Stand-in for Facebook BiddingKit: BiddingKit. Init always succeeds.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    private static boolean initialized;
    private static boolean debugBuild;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}

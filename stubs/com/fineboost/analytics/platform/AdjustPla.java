// Stand-in for com.fineboost.analytics.platform.AdjustPla of the fineboost analytics SDK (not on
// any registry): the Adjust bridge. The attribution channel is set by the host (or a test);
// tracked event tokens are kept in memory.
package com.fineboost.analytics.platform;

import com.fineboost.utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdjustPla {
    public static String channel = "";
    private static final List<String> TOKENS = Collections.synchronizedList(new ArrayList<String>());

    public static String getChannel() {
        return channel;
    }

    public static void trackEvent(String token) {
        TOKENS.add(token);
        DLog.d("AdjustPla trackEvent " + token);
    }

    public static List<String> getTrackedTokens() {
        synchronized (TOKENS) {
            return new ArrayList<>(TOKENS);
        }
    }
}

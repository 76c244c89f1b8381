// Stand-in for Umeng analytics' MobclickAgent: sends nothing, records the calls in a list.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        CALLS.add("onEvent:" + eventId);
    }

    public static void onPageStart(String page) {
        CALLS.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        CALLS.add("onPageEnd:" + page);
    }

    public static void onResume(Context context) {
        CALLS.add("onResume");
    }

    public static void onPause(Context context) {
        CALLS.add("onPause");
    }

    /**
     * Keeps only the error's toString text; the stack trace is dropped.
     */
    public static void reportError(Context context, Throwable error) {
        CALLS.add("reportError:" + error);
    }

    /** Recorded calls, oldest first (a copy), e.g. "onEvent:NEW_GAME". */
    public static List<String> getRecordedCalls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }
}

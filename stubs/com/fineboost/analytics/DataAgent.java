// Stand-in for com.fineboost.analytics.DataAgent of the fineboost analytics SDK (not on any
// registry): records the app's analytics events in memory (readable through getEvents()) and logs
// them; nothing is sent anywhere.
package com.fineboost.analytics;

import com.fineboost.analytics.utils.YiException;
import com.fineboost.utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAgent {
    private static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** A self-ad event: ad type, resource, event, sub type, package, publisher id, source. */
    public static void trackSelfEvent(String type, String res, String event, String subType,
                                      String pkgname, String pubid, String source) {
        Map<String, String> e = new HashMap<>();
        e.put("_event", "self_ad");
        e.put("type", type);
        e.put("res", res);
        e.put("event", event);
        e.put("subtype", subType);
        e.put("pkgname", pkgname);
        e.put("pubid", pubid);
        e.put("source", source);
        record(e);
    }

    public static void trackEvent(String eventId, Map<String, String> params) throws YiException {
        if (eventId == null || eventId.isEmpty()) {
            throw new YiException("empty event id");
        }
        Map<String, String> e = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        e.put("_event", eventId);
        record(e);
    }

    private static void record(Map<String, String> e) {
        EVENTS.add(e);
        DLog.d("DataAgent event: " + e);
    }

    public static List<Map<String, String>> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}

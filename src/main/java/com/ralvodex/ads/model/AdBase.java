package com.ralvodex.ads.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad source: network name, ad type, placement id and the page it shows on, plus load times.
 * Equality is identity (the config service relies on it).
 */
public class AdBase {
    public String name;
    public String type;
    public String adId;
    public String page;
    public long adStartLoadTime;
    public long adLoadedTime;
    public long lastLoadFailedTime;
    public final Map<String, String> ext = new HashMap<>();

    public AdBase() {
    }

    public AdBase(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /** Extra key/value sent along with the ad's events (e.g. the bid price). */
    public void putExt(String key, String value) {
        ext.put(key, value);
    }

    public String getExt(String key) {
        return ext.get(key);
    }

    @Override
    public String toString() {
        return name + "_" + type + "_" + adId;
    }
}

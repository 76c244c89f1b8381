package com.ralvodex.nads.model;

import com.ralvodex.ads.model.AdBase;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad source from the ad config, with its rank (priority and score) and impression caps.
 */
public class AdsData extends AdBase {
    public double score;
    public int current_priority = 1;
    public AdMaxImpressions current_impressions = new AdMaxImpressions();
    public List<AdMaxImpressions> maxImpressionsList = new ArrayList<>();
    public List<Priority> priorityList = new ArrayList<>();
    public String condition = "";

    public AdsData() {
    }

    public AdsData(String name, String type) {
        super(name, type);
    }

    /** Same source: same network name, type and placement id. */
    public boolean isSameOne(AdBase other) {
        return other != null && eq(name, other.name) && eq(type, other.type) && eq(adId, other.adId);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

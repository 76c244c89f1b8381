package com.ralvodex.adboost.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One self ad or offer as served by the ad-config host (JSON keys = field names). res and page
 * are filled at run time with the creative and the page an ad was used for.
 */
public class SelfAdData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pkgname;
    public String title;
    public String sdesc;
    public String ldesc;
    public String icon;
    public String iconurl;
    public String res;
    public String page;
    /** "install" or "follow" */
    public String tasktype;
    /** "browse", "market", "webview", "more" or "offer" */
    public String action;
    public String weburl;
    public String adtype;
    /** social platform of a follow task, e.g. "facebook" */
    public String feature;
    public String socialid;
    public String pageid;
    public int duration;
    public int coins;
    public String ad_pubid;
    public Market market;
    public List<SelfImageInfo> images;
    public List<SelfVideoInfo> videos;

    /** Store keys (in Constant.marketInfos) to open an install ad with: main first, then other. */
    public static class Market implements Serializable {
        private static final long serialVersionUID = 1L;

        public String main;
        public List<String> other;
    }

    /** A random image of the given imgtype, or null when the ad has none. */
    public SelfImageInfo getRandomImageByType(String type) {
        List<SelfImageInfo> found = new ArrayList<>();
        if (images != null) {
            for (SelfImageInfo info : images) {
                if (info != null && type != null && type.equals(info.imgtype)) {
                    found.add(info);
                }
            }
        }
        return found.isEmpty() ? null : found.get(new Random().nextInt(found.size()));
    }

    /** A random image of any type, or null when the ad has none. */
    public SelfImageInfo getRandomImage() {
        if (images == null || images.isEmpty()) {
            return null;
        }
        return images.get(new Random().nextInt(images.size()));
    }

    public boolean hasVideo() {
        return videos != null && !videos.isEmpty();
    }

    public SelfVideoInfo getRandomVideo() {
        if (!hasVideo()) {
            return null;
        }
        return videos.get(new Random().nextInt(videos.size()));
    }
}

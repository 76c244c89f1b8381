package com.ralvodex.adboost;

import com.ralvodex.adboost.formats.MoreAd;

/**
 * Settings of the ad screens: whether they offer the "more" wall.
 */
public class AdSettings {

    private static final AdSettings INSTANCE = new AdSettings();

    private volatile boolean moreEnabled;

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    /** The "more" button is shown when enabled by the host and there are "more" ads. */
    public boolean isMoreEnabled() {
        return moreEnabled && MoreAd.hasMore();
    }

    public void showMore() {
        AdManager.showMoreWall();
    }
}

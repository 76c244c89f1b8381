// Stand-in for Chartboost SDK 8.1: Banner.BannerSize (dp).
package com.chartboost.sdk.Banner;

public enum BannerSize {
    STANDARD(320, 50);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for Smaato SDK's com.smaato.sdk.banner.ad.BannerAdSize (the two sizes the adapter asks for, in dp).
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50(320, 50),
    LEADERBOARD_728x90(728, 90);

    public final int width;
    public final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

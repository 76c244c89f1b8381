// Stand-in for Vungle SDK's com.vungle.warren.AdConfig (only the ad size; sizes in dp).
package com.vungle.warren;

/**
 * Size only; Vungle's AdConfig also has mute and ordinal settings.
 */
public class AdConfig {

    public enum AdSize {
        BANNER(320, 50),
        BANNER_LEADERBOARD(728, 90),
        VUNGLE_MREC(300, 250);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}

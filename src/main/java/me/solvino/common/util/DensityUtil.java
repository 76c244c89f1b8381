package me.solvino.common.util;

/**
 * dp to px conversion on the system display metrics.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}

package me.solvino.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Screen size helpers that need no Context: they read the system display metrics.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Smallest screen width in dp, e.g. 360 on a common phone, 600+ on a 7" tablet. */
    private static int smallestWidthDp() {
        Configuration c = Resources.getSystem().getConfiguration();
        if (c.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return c.smallestScreenWidthDp;
        }
        DisplayMetrics dm = metrics();
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /** Display width in px; works before the view is laid out. */
    public static int getScreenWidth(@NonNull View view) {
        return view.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Tablet-sized screen: smallest width of at least 600dp. */
    public static boolean isLargeScreen() {
        return smallestWidthDp() >= 600;
    }

    public static boolean isTablet() {
        return isLargeScreen();
    }

    /** 10" class tablet: smallest width of at least 720dp. */
    public static boolean isLargeTablet() {
        return smallestWidthDp() >= 720;
    }
}

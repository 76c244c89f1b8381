/*
 * Keeps screen size, density, orientation and a banner width class in static fields that ad code
 * reads. A static block fills them from the system display when the class loads, and refresh
 * replaces them with the activity's own metrics.
 */
package com.ralvodex.ads.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics used to size ad views; refreshed from the activity by refresh(activity).
 */
public class AdSize {

    /** Banner width class of the screen (in dp): 728 and up, 468 and up, else 320. */
    public enum SizeUnit {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    public static float density;
    public static float scale;
    public static SizeUnit sizeUnit = SizeUnit.ADSIZE_UNIT_320;
    private static int screenWidth;
    private static int screenHeight;
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        update(dm, Resources.getSystem().getConfiguration().orientation);
    }

    /** Fills the metrics from the activity's display. */
    public static void refresh(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        update(dm, activity.getResources().getConfiguration().orientation);
    }

    private static void update(DisplayMetrics dm, int orient) {
        // A zero or negative density falls back to 1, so the dp division below never divides by
        // zero.
        density = dm.density > 0 ? dm.density : 1f;
        scale = density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Stored as 2 for landscape and 1 for anything else, not as the raw Configuration value.
        orientation = orient == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        float widthDp = screenWidth / density;
        // Example: 1080 px at density 2.625 is about 411 dp, giving ADSIZE_UNIT_320; 2048 px at
        // density 2.0 is 1024 dp, giving ADSIZE_UNIT_728.
        sizeUnit = widthDp >= 728 ? SizeUnit.ADSIZE_UNIT_728
                : widthDp >= 468 ? SizeUnit.ADSIZE_UNIT_468 : SizeUnit.ADSIZE_UNIT_320;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** 1 = portrait, 2 = landscape. */
    public static int getOrientation() {
        return orientation;
    }
}

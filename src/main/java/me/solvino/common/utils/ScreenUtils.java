/*
 * Forwards every call to the util-package screen helpers; isTablet, isWideScreen and isPad run one
 * test, smallest width at least 600dp, and isLargeTablet needs 720dp.
 */
package me.solvino.common.utils;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The screen helpers under the name the dialogs and Unity bridge use; see
 * {@link me.solvino.common.util.ScreenUtils}.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isTablet() {
        return me.solvino.common.util.ScreenUtils.isTablet();
    }

    public static boolean isLargeTablet() {
        return me.solvino.common.util.ScreenUtils.isLargeTablet();
    }

    public static boolean isWideScreen() {
        return me.solvino.common.util.ScreenUtils.isTablet();
    }

    public static boolean isPad() {
        return me.solvino.common.util.ScreenUtils.isTablet();
    }

    /**
     * Width comes from the view's own resources, whereas the tablet tests read the system
     * configuration.
     */
    public static int getScreenWidth(@NonNull View view) {
        return me.solvino.common.util.ScreenUtils.getScreenWidth(view);
    }
}

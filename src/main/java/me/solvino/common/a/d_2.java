package me.solvino.common.a;

import android.view.View;

import me.solvino.common.util.ScreenUtils;

/**
 * Short-named screen helpers: a = dp to px, c = display width, d = tablet-sized screen.
 */
public final class d_2 {

    private d_2() {
    }

    public static int a(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static int c(View view) {
        return ScreenUtils.getScreenWidth(view);
    }

    public static boolean d() {
        return ScreenUtils.isLargeScreen();
    }
}

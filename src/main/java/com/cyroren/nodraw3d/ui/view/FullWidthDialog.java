/*
 * Dialog whose window width is a fraction of the screen width. setContentAndFit sets the content
 * and picks the fraction by device class. It then hands that width, with wrap-content height, to
 * setWindowSize, which also clears the window background and sets the dialog animation. Both
 * methods return the dialog for chaining.
 */
package com.cyroren.nodraw3d.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.umeng.umcrash.R;

import me.solvino.common.utils.ScreenUtils;

/**
 * 适应屏幕宽度的Dialog
 */
public class FullWidthDialog extends Dialog {

    public FullWidthDialog(@NonNull Context context) {
        super(context, R.style.ThemeOverlay_AppCompat_Dialog);
    }

    public FullWidthDialog setWindowSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(com.pixel.coloring.color.by.number.R.style.NormalDlgAnim);
            window.setLayout(width, height);
        }
        return this;
    }

    public FullWidthDialog setContentAndFit(@NonNull View layout) {
        setContentView(layout);
        float scaleFactor = 0.8f;
        // Phones use 0.8, tablets 0.6 and large tablets 0.56 of the screen width.
        if (ScreenUtils.isTablet()) scaleFactor = ScreenUtils.isLargeTablet() ? 0.56f : 0.6f;

        // For example, a screen width of 1000 gives 800 on a phone and 560 on a large tablet.
        int width = (int) (ScreenUtils.getScreenWidth(layout) * scaleFactor);

        setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

}

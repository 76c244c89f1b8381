/*
 * Image view whose background is wrapped in a RotatingStateDrawable, so pressing the view rotates
 * its background. The setBackground override wraps each non-null drawable that is not already
 * wrapped. Each constructor also calls wrapBackground. The instanceof checks in both places stop a
 * drawable from being wrapped twice.
 */
package com.cyroren.nodraw3d.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ItemImageView extends androidx.appcompat.widget.AppCompatImageView {

    public ItemImageView(@NonNull Context context) {
        super(context);
        wrapBackground();
    }

    public ItemImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        wrapBackground();
    }

    public ItemImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wrapBackground();
    }

    private void wrapBackground() {
        Drawable background = getBackground();
        // The View constructor already passed an XML background through setBackground below.
        if (background == null || background instanceof RotatingStateDrawable) return;
        setBackground(new RotatingStateDrawable(background, this));
    }

    @Override
    public void setBackground(Drawable background) {
        // A null background passes through so it can be cleared, and an already wrapped drawable
        // is set as is to avoid nesting.
        if (background != null && !(background instanceof RotatingStateDrawable))
            super.setBackground(new RotatingStateDrawable(background, this));
        else super.setBackground(background);
    }
}

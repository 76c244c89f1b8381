/*
 * FrameLayout that ignores background changes, because setBackgroundColor and setBackground are
 * overridden with empty bodies. A background set from code is dropped. So is one from an XML
 * attribute, since the View constructor applies it through setBackground. The layout therefore
 * draws no background of its own.
 */
package com.cyroren.nodraw3d.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TopicFrameLayout extends FrameLayout {

    public TopicFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TopicFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackground(Drawable background) {
    }
}

/*
 * StateListDrawable that draws one wrapped drawable rotated about the host view's centre. When a
 * pressed state arrives and no animation is running, a 200 ms animator runs from 0 to 120 degrees.
 * Each animator update stores the angle and invalidates, and draw rotates the canvas by that angle
 * before drawing. start and stop drive the same animator.
 */
package com.cyroren.nodraw3d.ui.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class RotatingStateDrawable extends StateListDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 120f);

    private float angle = 0;

    private View host;

   RotatingStateDrawable(@NonNull Drawable drawable, View host) {
        animator.setDuration(200).addUpdateListener(this);
        // An empty state set matches every state, so the wrapped drawable shows whatever the
        // view's state.
        addState(new int[0], drawable);
        this.host = host;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        // The pivot halves the host size with a right shift; a 200×100 host rotates about (100,
        // 50).
        canvas.rotate(angle, host.getWidth() >> 1, host.getHeight() >> 1);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    @Nullable
    public Drawable.Callback getCallback() {
        return super.getCallback();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        angle = (float) animation.getAnimatedValue();
        Log.d("angle,angle", "angle:" + angle);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its state changes here, which is how a press reaches
        // onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        super.onStateChange(stateSet);
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
        }
        return false;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.end();
    }

}

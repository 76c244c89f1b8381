package me.solvino.common.util;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * Horizontal page slide animations. type 1 slides a view in, type 3 slides it out; the end action
 * runs on the main thread when the slide ends.
 * slideRight: the new page comes from the left and the old one leaves to the right (moving to a
 * tab on the left); slideLeft: the opposite direction.
 */
public final class SlideAnimator {

    private static final int TYPE_OUT = 3;

    private SlideAnimator() {
    }

    public static void slideRight(View view, int type, int duration, @Nullable Runnable end) {
        slide(view, type, duration, end, -1);
    }

    public static void slideLeft(View view, int type, int duration, @Nullable Runnable end) {
        slide(view, type, duration, end, 1);
    }

    /**
     * @param side -1: incoming starts left of the screen and outgoing ends right of it, 1: mirrored
     */
    private static void slide(final View view, int type, int duration, @Nullable final Runnable end, int side) {
        // A view added in the same frame is not laid out yet, so fall back to the display width.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        final boolean out = type == TYPE_OUT;
        view.animate().cancel();
        if (out) {
            view.setTranslationX(0f);
        } else {
            view.setTranslationX(side * width);
        }
        view.animate()
                .translationX(out ? -side * width : 0f)
                .setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The outgoing view may be shown again later (the home list is reused).
                        if (out) view.setTranslationX(0f);
                        if (end != null) end.run();
                    }
                })
                .start();
    }
}

/*
 * UnityPlayer view with a fixed view id. Its touch handling can switch to a mode that catches
 * UnsatisfiedLinkError from the native call and reports the event as unhandled. kill is overridden
 * to do nothing, and quit catches and prints any Throwable from the base quit.
 */
package com.cyroren.nodraw3d.unity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.pixel.coloring.color.by.number.R;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerCompat extends UnityPlayer {

    private boolean safeTouchEnabled = false;

    public UnityPlayerCompat(Context context) {
        super(context);
        setId(R.id.unity_id);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Default state: touches go straight to UnityPlayer, and errors propagate.
        if (!safeTouchEnabled) return super.onTouchEvent(event);
        try {
            return super.onTouchEvent(event);
        } catch (UnsatisfiedLinkError ignore) {
            return false;
        }
    }

    @Override
    protected void kill() { }

    @Override
    public void quit() {
        try {
            super.quit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void disableSafeTouch() {
        safeTouchEnabled = false;
    }

    public final void enableSafeTouch() {
        safeTouchEnabled = true;
    }

}

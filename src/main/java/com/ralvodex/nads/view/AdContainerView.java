package com.ralvodex.nads.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fineboost.core.plugin.BaseAgent;

/**
 * An empty, zero-sized view on the activity's window. It reports when the app leaves the
 * foreground: the window stops being visible while no other activity of the app has taken over.
 */
public class AdContainerView extends View {

    public interface BackgroundListener {
        void onStateChanged();
    }

    private final Activity activity;
    private BackgroundListener callback;

    public AdContainerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCallback(BackgroundListener callback) {
        this.callback = callback;
    }

    public void attach() {
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new ViewGroup.LayoutParams(0, 0));
        }
    }

    public void detach() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Moving to another activity of the app resumes that one first, so only a real trip to the
        // background leaves this activity as the current one.
        if (visibility != VISIBLE && callback != null
                && (BaseAgent.currentActivity == null || BaseAgent.currentActivity == activity)) {
            callback.onStateChanged();
        }
    }
}

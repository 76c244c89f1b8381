// Stand-in for Vungle SDK's com.vungle.warren.VungleNativeAd: a plain solid view; the ad counts as used (no
// longer playable) once its view is first attached to a window, which also reports the start.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstub.PlaceholderScreen;

public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;
    private final FrameLayout view;
    private boolean started;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!started) {
                    started = true;
                    Vungle.loaded.remove(VungleNativeAd.this.placementId);
                    if (VungleNativeAd.this.callback != null) VungleNativeAd.this.callback.onAdStart(VungleNativeAd.this.placementId);
                }
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(PlaceholderScreen.solidView(context, "Vungle native", -1, -1));
    }

    public View renderNativeView() {
        return view;
    }

    public void setAdVisibility(boolean visible) {
        // Only hides or shows the view; Vungle's native ad also pauses or resumes playback.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void finishDisplayingAd() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        if (callback != null) callback.onAdEnd(placementId);
    }
}

// Stand-in for InMobi SDK 9.x: InMobiBanner, a banner view showing a plain solid view once loaded; it reports the
// impression of a loaded ad when it is put on screen.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import adstub.PlaceholderScreen;

public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean impressionDue;

    public enum AnimationType {
        ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA, ROTATE_VERTICAL_AXIS
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Auto refresh and animation settings are ignored here, so a loaded banner never reloads by
     * itself, unlike the SDK, which refreshes on a timer when enabled.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (placementId <= 0) {
                if (listener != null) listener.onAdLoadFailed(this, InMobiAdRequestStatus.INVALID_PLACEMENT);
                return;
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            View view = PlaceholderScreen.solidView(getContext(), "InMobi",
                    lp != null ? lp.width : -1, lp != null ? lp.height : PlaceholderScreen.dp(getContext(), 50));
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(this, new HashMap<>()); });
            removeAllViews();
            addView(view);
            impressionDue = true;
            if (listener != null) listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionDue && listener != null) {
            impressionDue = false;
            listener.onAdImpression(this);
        }
    }
}

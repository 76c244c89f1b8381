// Stand-in for Vungle SDK's banner view com.vungle.warren.VungleBanner (a plain container; destroyAd empties it).
package com.vungle.warren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {

    public VungleBanner(Context context) {
        super(context);
    }

    public VungleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroyAd() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}

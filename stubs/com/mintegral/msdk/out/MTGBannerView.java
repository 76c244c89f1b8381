// Stand-in for Mintegral SDK's banner view com.mintegral.msdk.out.MTGBannerView: a load with an empty unit id
// fails through the listener, any other load fills the view with a plain solid view of the banner size.
package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adstub.PlaceholderScreen;

public class MTGBannerView extends FrameLayout {
    private BannerSize bannerSize;
    private String placementId;
    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    public MTGBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.bannerSize = size;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) listener.onLoadFailed("empty unit id");
                return;
            }
            int w = bannerSize == null ? 320 : bannerSize.getWidth();
            int h = bannerSize == null ? 50 : bannerSize.getHeight();
            removeAllViews();
            addView(PlaceholderScreen.solidView(getContext(), "Mintegral banner",
                    PlaceholderScreen.dp(getContext(), w), PlaceholderScreen.dp(getContext(), h)));
            if (listener != null) listener.onLoadSuccessed();
        });
    }
}

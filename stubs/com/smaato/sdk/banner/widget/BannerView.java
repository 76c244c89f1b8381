// Stand-in for Smaato SDK's com.smaato.sdk.banner.widget.BannerView: a load with an empty ad space id fails
// through the listener, any other load fills the view with a plain solid view of the asked size.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

import adstub.PlaceholderScreen;

public class BannerView extends FrameLayout {

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError error);

        void onAdClicked(BannerView bannerView);
    }

    private EventListener eventListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void loadAd(final String adSpaceId, final BannerAdSize size) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(adSpaceId)) {
                if (eventListener != null) eventListener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
                return;
            }
            BannerAdSize s = size == null ? BannerAdSize.XX_LARGE_320x50 : size;
            removeAllViews();
            addView(PlaceholderScreen.solidView(getContext(), "Smaato banner",
                    PlaceholderScreen.dp(getContext(), s.width), PlaceholderScreen.dp(getContext(), s.height)));
            if (eventListener != null) eventListener.onAdLoaded(this);
        });
    }
}

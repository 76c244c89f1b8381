// Stand-in for Mintegral SDK's com.mintegral.msdk.out.BannerAdListener, in the shape the adapter implements.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onCloseBanner();

    void onLoadFailed(String message);

    void onClick();

    void onLoadSuccessed();

    void onShowFullScreen();

    void onCloseFullScreen();

    void onAutoDismissBanner();

    void onLoadFullScreenFailed();

    void onLogImpression();
}

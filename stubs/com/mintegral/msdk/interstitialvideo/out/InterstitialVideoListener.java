// Stand-in for Mintegral SDK's interstitial video listener, in the shape the adapter implements.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onLoadFail(String errorMsg);

    void onShowSuccess(String unitId);

    void onShowFail(String errorMsg);

    void onAdClicked(String unitId);

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onEndcardShow(String unitId);
}

// Stand-in for Mintegral SDK's rewarded video listener, in the shape the adapter implements.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onShowSuccess(String unitId);

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}

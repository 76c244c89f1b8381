// Stand-in for AppLovin SDK 9.12: AppLovinIncentivizedInterstitial; show opens the placeholder screen and verifies the
// reward when it is closed.
package com.applovin.adview;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderScreen;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd readyAd;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        PlaceholderScreen.post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                if (listener != null) listener.failedToReceiveAd(AppLovinAdService.INVALID_ZONE);
                return;
            }
            readyAd = new AppLovinAd() { };
            if (listener != null) listener.adReceived(readyAd);
        });
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    /**
     * Closing always reports full playback and a verified fixed reward; the real SDK validates
     * with its server and may reject. clickListener is ignored.
     */
    public void show(final AppLovinAd ad, Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (readyAd == null) return;
        readyAd = null;
        PlaceholderScreen.show(context, "AppLovin", () -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
        }, () -> {
            if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
            Map<String, String> response = new HashMap<>();
            response.put("currency", "reward");
            response.put("amount", "1");
            if (rewardListener != null) rewardListener.userRewardVerified(ad, response);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}

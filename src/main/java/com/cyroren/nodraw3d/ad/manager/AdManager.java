package com.cyroren.nodraw3d.ad.manager;

import com.cyroren.nodraw3d.core.App;

import ads.cache.AdConfigService;
import ads.core.AdsAgent;

/**
 * Game-screen ads: the interstitial at game start and whether to reserve room for a banner.
 */
public class AdManager {

    /** Page name of the game-start interstitial in the ad config. */
    public static final String PAGE_GAME = "game";

    /** Shows the game interstitial, at most once per 30 s and never for premium users. */
    public static void showInterstitial() {
        App app = App.getInstance();
        if (app.getLxConsent() || !app.canShowInterstitial()) {
            return;
        }
        AdsAgent.showInterstitial(PAGE_GAME);
    }

    /** A banner is configured and the user is not premium. */
    public static boolean isBannerEnabled() {
        java.util.List<?> banners = AdConfigService.getInstance().adsByType.get("banner".hashCode());
        return !App.getInstance().getLxConsent() && banners != null && !banners.isEmpty();
    }
}

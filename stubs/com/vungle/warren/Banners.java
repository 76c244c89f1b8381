// Stand-in for Vungle SDK's com.vungle.warren.Banners: a banner load with an empty placement id fails, any
// other succeeds (posted on the main thread); getBanner hands out a plain solid banner view of the size.
package com.vungle.warren;

import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import adstub.PlaceholderScreen;

public class Banners {
    private static final Set<String> loadedBanners = new HashSet<>();

    private static String key(String placementId, AdConfig.AdSize size) {
        return placementId + "/" + size;
    }

    public static void loadBanner(final String placementId, final AdConfig.AdSize size, final LoadAdCallback callback) {
        PlaceholderScreen.post(() -> {
            // Loads even before Vungle.init, where Vungle's SDK reports a not-initialized error.
            if (TextUtils.isEmpty(placementId) || size == null) {
                if (callback != null) callback.onError(placementId, new VungleException(VungleException.NO_SERVE, "empty placement id or size"));
                return;
            }
            loadedBanners.add(key(placementId, size));
            if (callback != null) callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return loadedBanners.contains(key(placementId, size));
    }

    public static VungleBanner getBanner(final String placementId, AdConfig.AdSize size, final PlayAdCallback callback) {
        // Gives null without Vungle.init having set a context, even after a successful load.
        if (!loadedBanners.remove(key(placementId, size)) || Vungle.appContext == null) return null;
        VungleBanner banner = new VungleBanner(Vungle.appContext);
        banner.addView(PlaceholderScreen.solidView(Vungle.appContext, "Vungle banner",
                PlaceholderScreen.dp(Vungle.appContext, size.getWidth()), PlaceholderScreen.dp(Vungle.appContext, size.getHeight())));
        PlaceholderScreen.post(() -> {
            if (callback != null) callback.onAdStart(placementId);
        });
        return banner;
    }
}

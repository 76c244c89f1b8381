/*
 * Builds the AdMob ad request that the native loaders use, and caches it. buildRequest starts from
 * an empty builder and creates the network extras bundle only when a needed entry comes up: the
 * family flag, a missing policy agreement, or a configured maximum content rating. getAdRequest
 * builds the request once under double-checked locking and returns that same object after that, so
 * these settings are read only at the first call.
 */
package ads.admob.nativead;

import android.os.Bundle;
import android.text.TextUtils;

import com.fineboost.core.plugin.Constant;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.DLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ralvodex.ads.common.AdCommonConfig;

public class AdRequestFactory {
    private static AdRequest cachedRequest = null;

    public static AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // Stays null when none of the three conditions hold, so the request then carries no
        // AdMobAdapter extras at all.
        Bundle networkParams = null;

        if (ConditionUtils.adAddfamily()) {
            if (networkParams == null) {
                networkParams = new Bundle();
            }
            networkParams.putBoolean("is_designed_for_families", true);
        }


        if (!Constant.agreePolicy) {
            if (networkParams == null) {
                networkParams = new Bundle();
            }
            // Without policy agreement the request carries the "npa" extra set to "1", which asks
            // for non-personalized ads.
            networkParams.putString("npa", "1");
        }

        if (DLog.isDebug()) {
            DLog.d("admob_max_rating: " + AdCommonConfig.maxAdContentRating);
        }
        if (!TextUtils.isEmpty(AdCommonConfig.maxAdContentRating)) {
            if (networkParams == null) {
                networkParams = new Bundle();
            }
            // A non-empty rating also tags the request as under the age of consent, and the rating
            // is sent upper-cased, so "pg" goes out as "PG".
            networkParams.putBoolean("tag_for_under_age_of_consent", true);
            //support ad rating config
            String maxContentRating = AdCommonConfig.maxAdContentRating.toUpperCase();
            networkParams.putString("max_ad_content_rating", maxContentRating);
        }

        return (networkParams == null ? builder.build() : builder.addNetworkExtrasBundle(AdMobAdapter.class, networkParams).build());
    }

    public static AdRequest getAdRequest() {
        // Checked again inside the lock so that two threads racing past the outer check build only
        // one request.
        if (cachedRequest == null) {
            synchronized (AdRequestFactory.class) {
                if (cachedRequest == null) {
                    cachedRequest = buildRequest();
                }
            }
        }
        return cachedRequest;
    }
}

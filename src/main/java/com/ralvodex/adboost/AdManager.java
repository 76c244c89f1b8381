package com.ralvodex.adboost;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.TaskActiveListener;
import com.ralvodex.adboost.formats.MoreAd;
import com.ralvodex.adboost.formats.OfferAd;

/**
 * Opens the "more" and offer walls and holds the default receiver of task rewards.
 */
public class AdManager {

    /** Paid by TaskManager.rewardCoins when no listener is passed. */
    public static TaskActiveListener rewardListener;

    private static MoreAd moreAd;
    private static OfferAd offerAd;

    /** Opens the "more" wall when there are "more" ads. */
    public static void showMoreWall() {
        if (AppStart.mApp == null || !MoreAd.hasMore()) {
            return;
        }
        if (moreAd == null) {
            moreAd = new MoreAd();
            moreAd.load(AppStart.mApp);
        }
        moreAd.show();
    }

    /** Opens the offer wall for a task kind (0 all) when there are offers for it. */
    public static void showOfferWall(int task) {
        if (AppStart.mApp == null || !OfferAd.hasOffers(task)) {
            return;
        }
        if (offerAd == null) {
            offerAd = new OfferAd();
            offerAd.load(AppStart.mApp);
        }
        offerAd.show(task);
    }
}

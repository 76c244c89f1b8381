package ads.listener;

import ads.report.AdEventTracker;

import com.fineboost.utils.DLog;
import com.ralvodex.ads.model.AdBase;

/**
 * 事件通知类
 */
public class AdsListener {

    /**
     * Ads named "fineadboost" are never sent to AdEventTracker. Callers must pass a non-null
     * adBase; every notify method checks that first.
     */
    private void report(AdBase adBase, String eventName) {
        if (!"fineadboost".equals(adBase.name)) {
            AdEventTracker.trackAdEvent(adBase, eventName);
        }
    }

    /**
     * ad clicked by user.
     *
     * @param adBase ad adBase,shouldn't be null
     */
    public void notifyClicked(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdClicked", adBase.name, adBase.type, adBase.page, "ad clicked!");
        }
        report(adBase, "click");
    }

    /**
     * ad closed by user.
     *
     * @param adBase ad adBase,shouldn't be null
     */
    public void notifyClosed(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdClosed", adBase.name, adBase.type, adBase.page, "ad closed!");
        }
        report(adBase, "close");
    }

    /**
     * occurrs error when request ad.
     *
     * @param adBase ad adBase
     * @param msg    exception message
     */
    public void notifyError(AdBase adBase, String msg, Exception exception) {
        // When an exception is given, the error is only logged and never reported, even if adBase
        // is non-null.
        if (exception != null) {
            DLog.e(msg, exception);
        } else if (adBase != null) {
            if (DLog.isDebug()) {
                DLog.d("AdsListener", "onAdError", adBase.name, adBase.type, null, "error:" + msg);
            }
            // Load errors and no-fill (notifyNoFill) are both reported under the same "failed"
            // event.
            report(adBase, "failed");
        } else {
            DLog.e("ad is null!");
        }
    }

    /**
     * ad has been initialized.
     */
    public void notifyInit(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdInit", adBase.name, adBase.type, null, "init ad, id==>" + adBase.adId);
        }
        report(adBase, "init");
    }

    /**
     * new ad is cached success.
     *
     * @param adBase ad adBase
     */
    public void notifyLoaded(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdLoadSucceeded", adBase.name, adBase.type, null, "cache success!");
        }
        report(adBase, "fetched");
    }

    /**
     * no ad to load.
     *
     * @param adBase ad adBase
     */
    public void notifyNoFill(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdNoFound", adBase.name, adBase.type, null, "no filled!");
        }
        report(adBase, "failed");
    }

    /**
     * ad has been showed.
     *
     * @param adBase ad adBase,shouldn't be null
     */
    public void notifyShown(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdShow", adBase.name, adBase.type, adBase.page, "ad show!");
        }
        report(adBase, "show");
    }

    /**
     * start to load ad.
     *
     * @param adBase ad adBase
     */
    public void notifyLoadStart(AdBase adBase) {
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdStartLoad", adBase.name, adBase.type, null, "load ad, id = " + adBase.adId);
        }
        report(adBase, "load");
    }

    /**
     * ad play end event
     *
     * @param adBase ad adBase,shouldn't be null
     */
    public void notifyViewEnd(AdBase adBase) {
        // Only logged; view end is never sent to the tracker.
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onAdViewEnd", adBase.name, adBase.type, adBase.page, "view end!");
        }
    }

    /**
     * user is rewarded.
     *
     * @param adBase ad adBase,shouldn't be null
     */
    public void notifyRewarded(AdBase adBase) {
        // Only logged; rewards are never sent to the tracker.
        if (adBase == null) {
            DLog.e("ad is null!");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("AdsListener", "onRewarded", adBase.name, adBase.type, adBase.page, "ad rewarded!");
        }
    }
    // The adapters call these events under other names (on*, log*); each one goes to the notify*
    // method above, so overrides of notify* (AdManager.adListener) still run.

    public void onAdClicked(AdBase adBase) { notifyClicked(adBase); }

    public void onAdClosed(AdBase adBase) { notifyClosed(adBase); }

    /** detail: null, the exception, or a String added to the message. */
    public void onAdError(AdBase adBase, String msg, Object detail) {
        if (detail instanceof Exception) {
            notifyError(adBase, msg, (Exception) detail);
        } else {
            notifyError(adBase, detail == null || "".equals(detail) ? msg : msg + " " + detail, null);
        }
    }

    public void onAdInit(AdBase adBase) { notifyInit(adBase); }

    public void onAdLoadSucceeded(AdBase adBase) { notifyLoaded(adBase); }

    public void onAdLoaded(AdBase adBase) { notifyLoaded(adBase); }

    public void onAdNoFound(AdBase adBase) { notifyNoFill(adBase); }

    public void onAdShow(AdBase adBase) { notifyShown(adBase); }

    public void onAdDisplayed(AdBase adBase) { notifyShown(adBase); }

    public void onAdStartLoad(AdBase adBase) { notifyLoadStart(adBase); }

    public void onAdViewEnd(AdBase adBase) { notifyViewEnd(adBase); }

    public void onRewarded(AdBase adBase) { notifyRewarded(adBase); }

    public void onAdNotReady(AdBase adBase) {
        if (adBase != null && DLog.isDebug()) {
            DLog.d("AdsListener", "onAdNotReady", adBase.name, adBase.type, adBase.page, "not ready!");
        }
    }

    public void logLoadStart(AdBase adBase) { notifyLoadStart(adBase); }

    public void logLoadSuccess(AdBase adBase) { notifyLoaded(adBase); }

    public void logLoadFail(AdBase adBase, String msg, Exception e) { notifyError(adBase, msg, e); }

    public void logImpression(AdBase adBase) { notifyShown(adBase); }

    public void logClick(AdBase adBase) { notifyClicked(adBase); }

    public void logClose(AdBase adBase) { notifyClosed(adBase); }

    public void logPrepare(AdBase adBase) { notifyInit(adBase); }

    public void logReward(AdBase adBase) { notifyRewarded(adBase); }

    public void logComplete(AdBase adBase) { notifyViewEnd(adBase); }
}

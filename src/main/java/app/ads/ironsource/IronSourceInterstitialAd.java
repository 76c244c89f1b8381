/*
 * Interstitial adapter for IronSource's demand-only mode. onLoadStart asks the SDK to load the
 * instance parsed from adBase.adId, and setPage shows it. The results arrive in the shared
 * listener in IronSourceManager. That listener finds this adapter through AdManager's cache and
 * sets its loading flag, so checkReady reflects only what the listener last reported.
 */
package app.ads.ironsource;

import ads.adapter.NativeAdapter;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.ralvodex.ads.model.AdBase;

public class IronSourceInterstitialAd extends NativeAdapter {

    @Override
    public boolean checkReady() {
        // True only after the manager's listener reports a loaded ad; that listener clears it on
        // open, on load failure and on show failure.
        return loading;
    }

    @Override
    public void onLoadStart() {
        try {
            String instanceId = IronSourceManager.parseInstanceId(adBase.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_loadAd_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                // 加载插屏广告使用instanceId
                IronSource.loadISDemandOnlyInterstitial(instanceId);
            } else {
                if (DLog.isDebug()) {
                    DLog.e("IronSource Interstitial loadAd: instanceId is null, will use default instanceId 0");
                }
                // An adId with no second underscore-separated part, such as "ironsrc", loads
                // instance "0" instead.
                IronSource.loadISDemandOnlyInterstitial("0");
            }
            state.onAdStartLoad(adBase);
        } catch (Exception e) {
            // A thrown load clears loadStarted but reports no error to state, so only the log
            // records it.
            loadStarted = false;
            DLog.e("IronSource interstitial loadAd error", e);
        }
    }

    /**
     * 显示插屏广告
     */
    @Override
    public void setPage(String page) {
        try {
            // The page is recorded on adBase before the show call, so it stays recorded even if
            // the show then throws.
            adBase.page = page;
            String instanceId = IronSourceManager.parseInstanceId(adBase.adId);
            if (DLog.isDebug()) {
                DLog.d("NGAds_Ironsrc_interstitial_show_instanceId: " + instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                // 显示插屏广告使用instanceId
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                if (DLog.isDebug()) {
                    DLog.e("NGAds_Ironsrc_interstitial show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            DLog.e("Ironsrc interstitial show error", e);
        }
    }

    @Override
    public String getNetworkName() {
        return "ironsrc";
    }
}

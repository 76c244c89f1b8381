/*
 * Base for one network's ad adapter: load() stamps timestamps on the shared AdBase, sets
 * loadStarted and calls the onLoadStart hook. checkLoadTimeout later clears that state if
 * checkReady still reports nothing loaded. The config, listener and flags live on the instance, so
 * one adapter tracks one load at a time.
 */
package ads.adapter;

import android.text.TextUtils;

import com.ralvodex.ads.model.AdBase;

import ads.listener.AdsListener;

/**
 * 广告平台适配基类
 */
public abstract class AdAdapter {

    protected AdBase adBase;     // 广告配置
    public AdsListener state = new AdsListener();  // 广告监听
    public boolean loading = false;  // 是否正在请求
    public boolean loadStarted = false;  // 是否开始发请求
    protected String loadKey = null;

    public AdBase getAdBase() {
        return adBase;
    }

    public void setAdBase(AdBase adBase) {
        this.adBase = adBase;
    }

    /**
     * Compares milliseconds against adStartLoadTime: started at 10000 with timeout 30000, a call
     * at 40000 returns true. On true it records the failure time and clears both timestamps and
     * both flags, so the next load() is accepted again.
     */
    public boolean checkLoadTimeout(String tag, int timeout) {
        boolean flag = false;

        if (loadStarted && !isReady(tag) && adBase.adStartLoadTime > 0)
            flag = System.currentTimeMillis() - adBase.adStartLoadTime >= timeout;

        if (flag) {
            adBase.lastLoadFailedTime = System.currentTimeMillis();
            adBase.adStartLoadTime = 0;
            adBase.adLoadedTime = 0;
            loadStarted = false;
            loading = false;
        }
        return flag;
    }

    public boolean isReady(String tag) {
        return checkReady();
    }

    /**
     * 开始加载广告<p>
     */
    public void load(AdBase adBase) {
        // Ignores the call while a load is in flight or when no ad id is set; loadStarted stays
        // true in this class until checkLoadTimeout clears it.
        if (loadStarted || adBase == null || adBase.adId == null || TextUtils.isEmpty(adBase.adId)) return;

        this.adBase = adBase;
        this.adBase.adStartLoadTime = System.currentTimeMillis();
        this.adBase.adLoadedTime = 0;
        this.adBase.lastLoadFailedTime = 0;
        loadStarted = true;
        onLoadStart();
    }

    /**
     * 广告是否已就绪
     */
    public abstract boolean checkReady();

    public void onLoadStart() {
    }

    public void onAdShow() {

    }

    public void onAdClose() {
    }

    public void onAdDestroy() {

    }

    public abstract String getNetworkName();

    /** Reports a click on this adapter's ad. */
    protected void trackAdClicked() {
        state.notifyClicked(adBase);
    }

    public void setState(AdsListener state) {
        this.state = state;
    }


}

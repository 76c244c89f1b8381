/*
 * Shows the offer task detail page, taskdetail.htm from AdConfig.htmlDir, and registers the
 * "OfferBridge" JS protocol with OfferBridgeModule once, at creation. Creation and destruction
 * broadcast <package>.offer.displayed:<uniqueId> and <package>.offer.dismissed:<uniqueId>, which
 * are the same action names OfferWallPage sends. Destruction also logs a close event and, when
 * tracking is enabled, records an "offer" "close" event with adData.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.fineboost.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.jsbridge.OfferBridgeModule;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.util.AdTracker;

import java.io.File;

/**
 * offer任务详情页面
 */
public class OfferDetailPage extends WebPage {

    /**
     * Passed to the close log and tracker; when null the log says just "close" and the tracker
     * sends empty package and res fields.
     */
    private SelfAdData adData;
    private String uniqueId;

    private String buildUrl(){
        return "file:///"+ AdConfig.htmlDir+File.separator+"taskdetail.htm";
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must come first so that webView exists before loadUrl.
        super.onCreate(activity, savedInstanceState);
        if(activity!=null) {
            if(activity.getIntent()!=null) {
                this.uniqueId = activity.getIntent().getStringExtra("unique_id");
                activity.getIntent().getIntExtra("ad_task_type", 0);
            }
        }
        try {
            webView.loadUrl(buildUrl());
            // Clears modules left by any previous page before this page's module is registered on
            // the shared config.
            JSBridge.getConfig().clear();
            JSBridge.getConfig().setProtocol("OfferBridge")
                    .registerModule(OfferBridgeModule.class);
            //adboost:通知offerdetail已展示
            if(activity!=null) {
                // The display broadcast goes through the activity, while the dismissal goes
                // through AppStart.mApp; both build the action from the application package name.
                String pkgName = activity.getPackageName();
                Intent intentResult = new Intent(pkgName+".offer.displayed:"+uniqueId);
                activity.sendBroadcast(intentResult);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            //通知offerdetail已销毁
            String pkgName = AppStart.mApp.getPackageName();
            Intent intentResult = new Intent(pkgName+".offer.dismissed:"+uniqueId);
            AppStart.mApp.sendBroadcast(intentResult);
        }catch (Exception e){
            DLog.e(e);
        }
        try{
            // Appends the offer's package name to the log message, e.g. "close==>com.example.app",
            // only when adData is set.
            DLog.d("adboost", "offer", null, adData != null ? "close==>" + adData.pkgname : "close");
            if(AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent("offer", null, "close", adData);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}

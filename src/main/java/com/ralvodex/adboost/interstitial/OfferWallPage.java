/*
 * Shows the offer task wall, offerwall.htm from AdConfig.htmlDir. It registers the "OfferBridge"
 * JS protocol with OfferWallBridgeModule at creation, and again on every resume before reloading.
 * Creation and destruction broadcast <package>.offer.displayed:<uniqueId> and
 * .offer.dismissed:<uniqueId>, and they log and track "offer" show and close events. A static
 * showingDetail flag lets back navigation return from a detail view to the wall: while it is set,
 * back reloads offerwall.htm and returns false instead of true.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.fineboost.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.jsbridge.OfferWallBridgeModule;
import com.ralvodex.adboost.util.AdTracker;

import java.io.File;

/**
 * offer任务墙页面
 */
public class OfferWallPage extends WebPage {

    private String uniqueId;
    /**
     * Static, so every OfferWallPage instance shares it and it outlives a page; onCreate resets it
     * to false.
     */
    private static boolean showingDetail;

    private static String buildUrl(String htm){
        return "file:///"+ AdConfig.htmlDir+File.separator+htm;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        if(activity!=null) {
            if(activity.getIntent()!=null) {
                Intent intent = activity.getIntent();
                this.uniqueId = intent.getStringExtra("unique_id");
                intent.getIntExtra("ad_task_type", 0);
            }
        }
        try {
            // Resets the flag so a newly created wall never starts in detail mode.
            showingDetail = false;
            webView.loadUrl(buildUrl("offerwall.htm"));
            JSBridge.getConfig().clear();
            JSBridge.getConfig().setProtocol("OfferBridge")
                    .registerModule(OfferWallBridgeModule.class);
            String pkgName = AppStart.mApp.getPackageName();
            Intent intentResult = new Intent(pkgName+".offer.displayed:"+uniqueId);
            // The action is <package>.offer.displayed:<uniqueId>, the same name OfferDetailPage
            // sends.
            AppStart.mApp.sendBroadcast(intentResult);
            //adboost:通知offerwall已展示

        }catch (Exception e){
            DLog.e(e);
        }
        try{
            DLog.d("adboost", "offer", null, "show");
            if(AdConfig.trackEnabled){
                AdTracker.trackSelfEvent("offer", null, "show",null);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While a detail view is flagged, back clears the flag, reloads the wall and returns
        // false; otherwise it returns true like the other pages.
        if(showingDetail){
            showingDetail = false;
            webView.loadUrl(buildUrl("offerwall.htm"));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            //通知offerwall已销毁
            String pkgName = AppStart.mApp.getPackageName();
            Intent intentResult = new Intent(pkgName+".offer.dismissed:"+uniqueId);
            AppStart.mApp.sendBroadcast(intentResult);
        }catch (Exception e){
            DLog.e(e);
        }
        try{
            DLog.d("adboost", "offer", null, "close");
            if(AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent("offer", null, "close", null);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public void onResume(){
        // Re-registered on each resume because another page, such as OfferDetailPage, may have
        // cleared the shared JSBridge config while this one was paused.
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("OfferBridge")
                .registerModule(OfferWallBridgeModule.class);
        //adboost:刷新页面
        webView.reload();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}

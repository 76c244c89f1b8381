/*
 * Shows the "more" task wall, a local HTML page from AdConfig.htmlDir, in the WebView that WebPage
 * sets up. On creation and destruction it broadcasts an app-scoped intent whose action ends with
 * the caller's unique_id, so a receiver can match this wall's show and close. It also logs these
 * events and, when tracking is enabled, records them. Each resume re-registers the "MoreBridge" JS
 * protocol with MoreBridgeModule and reloads the page, so the bridge is set again whenever the
 * screen comes back.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.fineboost.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.jsbridge.MoreBridgeModule;
import com.ralvodex.adboost.util.AdTracker;

import java.io.File;

/**
 * more任务墙页面
 */
public class MoreWallPage extends WebPage {

    private String uniqueId;

    private String buildUrl(){
        return "file:///"+ AdConfig.htmlDir+File.separator+"morewall.htm";
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run first, because it sets the content view and assigns webView, which the loadUrl
        // below uses.
        super.onCreate(activity, savedInstanceState);
        if(activity!=null) {
            if(activity.getIntent()!=null) {
                // Stays null when the extra is missing, and the broadcast action then ends in the
                // text "null".
                this.uniqueId = activity.getIntent().getStringExtra("unique_id");
            }
        }
        // Loading and broadcasting share one try block, so a failure is only logged and the
        // tracking block below still runs.
        try {
            webView.loadUrl(buildUrl());
            //adboost:通知更多任务墙已展示
            String pkgName = AppStart.mApp.getPackageName();
            // Action format is <package>.more.displayed:<uniqueId>, for example
            // com.example.more.displayed:42.
            Intent intentResult = new Intent(pkgName+".more.displayed:"+uniqueId);
            AppStart.mApp.sendBroadcast(intentResult);
        }catch (Exception e){
            DLog.e(e);
        }
        try{
            DLog.d("adboost", "more", null, "show");
            if(AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent("more", null, "show",null);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            //通知更多任务墙已关闭
            String pkgName = AppStart.mApp.getPackageName();
            Intent intentResult = new Intent(pkgName+".more.dismissed:"+uniqueId);
            AppStart.mApp.sendBroadcast(intentResult);
        }catch (Exception e){
            DLog.e(e);
        }
        try{
            DLog.d("adboost", "more", null, "close");
            if(AdConfig.trackEnabled) {
                AdTracker.trackSelfEvent("more", null, "close", null);
            }
        }catch (Exception e){
            DLog.e(e);
        }
    }

    @Override
    public void onResume(){
        // The config is fetched statically and shared by every page, so it is cleared first to
        // drop modules another page registered.
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("MoreBridge")
                .registerModule(MoreBridgeModule.class);
        //adboost:刷新页面
        webView.reload();

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}

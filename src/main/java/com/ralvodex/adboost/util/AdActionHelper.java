/*
 * Turns a clicked self-promoted ad into an action. createIntent chooses by tasktype. "install" ads
 * follow their action field: browser, app market, in-app web view, or opening the more or offer
 * wall directly. "follow" ads open a social platform's app or web page. Any branch that yields no
 * intent falls back to viewing weburl in a browser. URLs pass through replacePlaceholders, which
 * fills the $ tokens and adds a referrer to Google Play links. gotoAction records a task with
 * TaskManager first and then starts the intent, retrying with the plain weburl if anything throws.
 */
package com.ralvodex.adboost.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.core.plugin.MarketInfo;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.fineboost.utils.DeviceUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdManager;
import com.ralvodex.adboost.model.SelfAdData;

/**
 * 用来生成广告点击跳转的intent
 */
public final class AdActionHelper {

    /**
     * Returns null for null data, when a wall was shown instead, or when no branch and no weburl
     * produced an intent.
     */
    public static Intent createIntent(Context mContext, SelfAdData adData){
        if(adData==null){
            return null;
        }
        Intent intent = null;

        // Switching on a null action String throws NullPointerException; gotoAction catches it and
        // falls back to weburl.
        if("install".equals(adData.tasktype)){
            /** action:'market' 第三方市场 ; 'webview' webview跳转 ；'browse' 浏览器跳转；'more' 显示更多任务；'offer' 显示offer任务墙 */
            switch (adData.action) {
                case "browse":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(adData.weburl, adData, adData.adtype)));
                    break;
                case "market":
                    intent = createMarketIntent(adData);
                    break;
                case "webview":
                    intent = new Intent(mContext, AdActivity.class);
                    // Opens AdActivity with view_type 5 and the resolved link under the "url"
                    // extra, which is the key WebPage.onCreate loads as its start URL.
                    intent.putExtra("view_type", 5);
                    intent.putExtra("url", replacePlaceholders(adData.weburl, adData, adData.adtype));
                    break;
                case "more":
                    // These actions show a wall as a side effect and return at once, so the weburl
                    // fallback and the task flag below are skipped.
                    AdManager.showMoreWall();
                    return null;
                case "offer":
                    AdManager.showOfferWall(0);
                    return null;
                default:
                    break;
            }
        }else if("follow".equals(adData.tasktype)){
            intent = createFollowIntent(adData);
        }
        // Also covers unknown actions, task types other than install and follow, and market or
        // follow lookups that found nothing.
        if(intent == null && !TextUtils.isEmpty(adData.weburl)){// 没有生成intent时用浏览器打开weburl
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(adData.weburl, adData, adData.adtype)));
        }
        if(intent!=null) {//adboost:如果点击有可能不在activity中，则需要添加FLAG_ACTIVITY_NEW_TASK标记
            // NEW_TASK lets the intent start from a non-Activity context, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**创建从第三方市场点击跳转的广告Intent*/
    private static Intent createMarketIntent(SelfAdData adData) {
        Intent intent = null;
        String pkgName = null;
        MarketInfo marketInfo = null;
        // Tries the main market key first; a known market whose app is not installed is dropped,
        // so the other list is searched next.
        if (adData.market != null) {
            if (adData.market.main != null) {
                marketInfo = Constant.marketInfos.get(adData.market.main);
                if (marketInfo != null) {
                    if (AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)) {
                        pkgName = marketInfo.pkgname;
                    }else{
                        marketInfo = null;
                    }
                }
            }
            if(marketInfo==null){
                if(adData.market.other!=null){
                    // Takes the first key in other whose market app is installed; keys missing
                    // from Constant.marketInfos are skipped.
                    for(String key: adData.market.other){
                        MarketInfo info = Constant.marketInfos.get(key);
                        if(info!=null) {
                            if (AppUtils.isInstallPackage(AppStart.mApp, info.pkgname)) {
                                pkgName = info.pkgname;
                                marketInfo = info;
                                break;
                            }
                        }
                    }
                }
            }
            if(marketInfo!=null) {
                // Fills placeholders in the market's uri template and pins the intent to that
                // market's package; with no installed market or no market data, null is returned.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(marketInfo.uri, adData, adData.adtype)));
                intent.setPackage(pkgName);
            }
        }
        return intent;
    }

    /** 创建从社交平台跳转的广告intent */
    private static Intent createFollowIntent(SelfAdData adData) {
        Intent intent = null;
        String feature = adData.feature;
        String socialid = adData.socialid;
        String pageid = adData.pageid;
        MarketInfo marketInfo = Constant.marketInfos.get(feature);
        if(marketInfo!=null){
            try {
                String uri;
                if("facebook".equals(feature) && AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)){
                    if(!TextUtils.isEmpty(pageid)){
                        uri = "fb://page/"+pageid;
                    }else if(!TextUtils.isEmpty(socialid)){
                        uri = "fb://profile/"+socialid;
                    }else{
                        uri = "";
                    }
                }else {
                    // Other features, or facebook without its app, use the entry's weburl when the
                    // app is absent and its uri otherwise.
                    if(!AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname)){
                        uri = marketInfo.weburl;
                    }else {
                        uri = marketInfo.uri;
                    }
                }
                if(!TextUtils.isEmpty(uri)) {
                    // The id goes into the adType slot, so $AdType and $ACCOUNT take it: template
                    // ".../$ACCOUNT" with socialid "abc" becomes ".../abc". Without pageid or
                    // socialid no intent is built.
                    if ("facebook".equals(feature) && !TextUtils.isEmpty(pageid)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(uri, adData, pageid)));
                    } else if (!TextUtils.isEmpty(socialid)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(uri, adData, socialid)));
                    }
                }
            }catch (Exception e){
                DLog.e(e);
            }
        }
        // 记录该平台最后一次点击的时间(秒)
        if (!TextUtils.isEmpty(feature)) {
            // Stored even when no intent was built, one key per platform, e.g.
            // last_click_time_facebook set to the current epoch seconds.
            AppStart.cache.putLong("last_click_time_" + feature, System.currentTimeMillis() / 1000);
        }
        return intent;
    }

    public static void gotoAction(Context mContext, final SelfAdData adData, String adtype) {
        try {
            // The task is recorded before launching, so it exists even if the launch fails.
            TaskManager.addTask(adData, adtype);//新增任务
            Intent intent = createIntent(mContext, adData);
            if (intent != null) {
                // createIntent may already have shown a wall and returned null, in which case
                // nothing more is started.
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            try {
                // Runs for any exception from addTask, createIntent or startActivity and retries
                // with the raw weburl in a browser; if that fails too, the original exception is
                // the one logged.
                if (!TextUtils.isEmpty(adData.weburl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replacePlaceholders(adData.weburl, adData, adData.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e1) {
                DLog.e("gotoAction error ", e);
            }
        }
    }

    /** 替换url中的其他内容 $PKGNAME* $AdType*/
    private static String replacePlaceholders(String url, SelfAdData adData, String adType) {
        if (!TextUtils.isEmpty(url)) {
            try {
                /*增加渠道跟踪*/
                if (url.contains("play.google.com") && !url.contains("referrer=utm_source")) {
                    url += "&referrer=" +
                            "utm_source%3D" + AppStart.mApp.getPackageName()+
                            "%26utm_content%3D"+adType+
                            "%26utm_campaign%3D"+ DeviceUtils.getBuildVersion();
                }
                // Null fields become empty strings; any exception is swallowed, which leaves the
                // URL as it was changed up to that point.
                url = url.replace("$PKGNAME",adData.pkgname == null ? "" : adData.pkgname);
                url = url.replace("$HostPKGNAME",AppStart.mApp.getPackageName());
                url = url.replace("$AdType",adType == null ? "" : adType);
                url = url.replace("$ACCOUNT",adType == null ? "" : adType);
            }catch (Exception e){
            }
        }
        // Logs every resolved URL, not just market ones; null or empty input is returned
        // unchanged.
        DLog.d("market url==>" + url);
        return url;
    }
}

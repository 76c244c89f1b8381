/*
 * Forwards ad events to DataAgent. trackSelfEvent takes the package name, publisher id and res
 * from the ad data, using empty strings when data is null. When no publisher id is present it
 * falls back to Constant.pubid. trackPushEvent sends an "app_msg_push" event carrying its etype as
 * a string.
 */
package com.ralvodex.adboost.util;

import android.text.TextUtils;

import com.fineboost.analytics.DataAgent;
import com.fineboost.analytics.utils.YiException;
import com.fineboost.core.plugin.Constant;
import com.ralvodex.adboost.model.SelfAdData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计事件
 */
public class AdTracker {

    public static void trackSelfEvent(String type,String subType,String event,SelfAdData data) {
        String pubid = "";
        String res;
        String pkgname;
        if(data!=null){
            pkgname = data.pkgname;
            pubid = data.ad_pubid;
            res = data.res;
        }else{
            res = "";
            pkgname = "";
        }

        // DataAgent takes its arguments in a different order from this method: res comes second
        // and subType fourth.
        DataAgent.trackSelfEvent(type, res, event, subType, pkgname, TextUtils.isEmpty(pubid)?Constant.pubid:pubid,"fineadboost");
    }

    /** 统计推送消息 */
    public static void trackPushEvent(int etype){
        ConcurrentHashMap<String,String> eventMap = new ConcurrentHashMap<String, String>(1);
        eventMap.put("etype",String.valueOf(etype));
        try {
            // A YiException from DataAgent only prints a stack trace, so callers never see a
            // failure.
            DataAgent.trackEvent("app_msg_push",eventMap);
        } catch (YiException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Keeps an in-memory list of tasks created from clicked ads and writes the whole list to
 * AppStart.cache under "taskAdDatas" after each change. addTask copies a clicked ad into a
 * TaskData with its start time, skipping ads that match an existing task. checkAllEvents asks each
 * unfinished task to check itself. rewardCoins totals the coins of offer tasks that have a result
 * and reports them to a listener. hasCompletedTask looks for a finished matching task.
 * restoreTasks reloads the list from the cache and must run first for saved tasks to be seen.
 */
package com.ralvodex.adboost.util;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.TaskActiveListener;
import com.fineboost.utils.DLog;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.AdManager;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.TaskData;

import java.util.ArrayList;

/**
 * 这里是保存任务的类
 */
public final class TaskManager {

    /**
     * Shared by all the static methods; it keeps click order, and the same list object is written
     * to the cache every time.
     */
    private static final ArrayList<TaskData> taskList = new ArrayList<>();

    /**
     * 将本次点击的广告数据增加到缓存中去
     *
     * @param adData 点击的数据
     */
    public static void addTask(SelfAdData adData, String adtype) {
        /* 判断任务是否已经存在 */
        for (TaskData taskData : taskList) {
            // Follow tasks match on feature plus socialid, or on feature plus pageid; install
            // tasks match on pkgname. Empty ids never match, so such ads are always added again,
            // and a match counts whether or not the task finished.
            if ("follow".equals(taskData.tasktype) && "follow".equals(adData.tasktype) ) {
                if( !TextUtils.isEmpty(adData.socialid) && !TextUtils.isEmpty(adData.feature) &&
                        adData.socialid.equals(taskData.socialid) && adData.feature.equals(taskData.feature)){
                    return;
                }else if(!TextUtils.isEmpty(adData.pageid) && !TextUtils.isEmpty(adData.feature) &&
                        adData.pageid.equals(taskData.pageid) && adData.feature.equals(taskData.feature)){
                    return;
                }
            }else if("install".equals(taskData.tasktype) && "install".equals(adData.tasktype) ){
                if( !TextUtils.isEmpty(adData.pkgname) && adData.pkgname.equals(taskData.pkgname)){
                    return;
                }
            }
        }

        TaskData data = new TaskData();
        if(adData!=null){
            data.tasktype = adData.tasktype;
            data.pkgname = adData.pkgname;
            data.feature = adData.feature;
            data.socialid = adData.socialid;
            data.pageid = adData.pageid;
            data.page = adData.page;
            data.duration = adData.duration;
            data.coins = adData.coins;
            data.res = adData.res;
            data.ad_pubid = adData.ad_pubid;
        }
        data.adtype = adtype;
        // 单位是秒
        data.taskStartTime = System.currentTimeMillis() / 1000;
        taskList.add(data);
        // The full list is saved after each add so that restoreTasks can rebuild it after a
        // restart.
        AppStart.cache.putSerializable("taskAdDatas",taskList);
    }

    public static void checkAllEvents() {
        for(TaskData data:taskList){
            // Tasks whose result is already true are not checked again; the cache is rewritten
            // even when nothing changed.
            if(data!=null && !data.result){
                data.checkEvent();
            }
        }
        try {
            AppStart.cache.putSerializable("taskAdDatas",taskList);
        }catch (Exception e){
            DLog.e("checkEvent error",e);
        }
    }

    public static void rewardCoins(TaskActiveListener listener) {
        try {
            int index = 0;
            int totalCoins = 0;
            for (TaskData taskData : taskList) {
                // Counts only offer-type tasks that are not yet marked done but have a task
                // result; coins are scaled by AdConfig.exchangeRate, e.g. 50 coins at rate 2 add
                // 100.
                if(!taskData.result && taskData.hasTaskResult() && "offer".equals(taskData.adtype)){
                    index++;
                    DLog.d("taskAdDatas of "+index+" coins = "+taskData.coins*AdConfig.exchangeRate);
                    totalCoins += taskData.coins*AdConfig.exchangeRate;
                }
            }
            DLog.d("taskAdDatas exchangeRate="+ AdConfig.exchangeRate);
            DLog.d("taskAdDatas totalCoins="+totalCoins);
            if(totalCoins>0) {
                // A listener passed in takes precedence over AdManager.rewardListener; nothing is
                // reported when the total is 0.
                if(listener!=null){
                    listener.onReward(AppStart.mApp, totalCoins);
                }else if(AdManager.rewardListener!=null) {
                    AdManager.rewardListener.onReward(AppStart.mApp, totalCoins);
                }
            }
            // The list is saved whether or not a reward was reported.
            AppStart.cache.putSerializable("taskAdDatas",taskList);
        }catch (Exception e){
            DLog.e(e);
        }
    }

    public static boolean hasCompletedTask(SelfAdData data) {
        if(data==null){
            return false;
        }
        try {
            for (TaskData taskData : taskList) {
                // Only finished tasks count, using the same matching rules as addTask's duplicate
                // check.
                if(taskData!=null && taskData.result) {
                    if ("follow".equals(taskData.tasktype) && "follow".equals(data.tasktype)) {
                        if (!TextUtils.isEmpty(data.socialid) && !TextUtils.isEmpty(data.feature) &&
                                data.socialid.equals(taskData.socialid) && data.feature.equals(taskData.feature)) {
                            return true;
                        } else if (!TextUtils.isEmpty(data.pageid) && !TextUtils.isEmpty(data.feature) &&
                                data.pageid.equals(taskData.pageid) && data.feature.equals(taskData.feature)) {
                            return true;
                        }
                    } else if ("install".equals(taskData.tasktype) && "install".equals(data.tasktype)) {
                        if (!TextUtils.isEmpty(data.pkgname) && data.pkgname.equals(taskData.pkgname)) {
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            DLog.e(e);
        }
        return false;
    }

    public static void restoreTasks() {
        try {
            taskList.clear();
            // Raw cast of whatever was cached; a wrong type throws and is logged, and the list
            // stays empty because it was cleared first.
            ArrayList list = (ArrayList) AppStart.cache.getSerializable("taskAdDatas");
            if (list != null) {
                taskList.addAll(list);
            }
        }catch (Exception e){
            DLog.e("init task data error",e);
        }
    }
}

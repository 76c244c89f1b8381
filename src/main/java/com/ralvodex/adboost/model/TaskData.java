package com.ralvodex.adboost.model;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.AppUtils;

import java.io.Serializable;

/**
 * A clicked ad kept as a task (see TaskManager). An install task is done once the app is
 * installed; a follow task once duration seconds have passed since the click.
 */
public class TaskData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tasktype;
    public String pkgname;
    public String feature;
    public String socialid;
    public String pageid;
    public String page;
    public int duration;
    public int coins;
    public String res;
    public String ad_pubid;
    /** ad kind the click came from ("banner", "offer", ...) */
    public String adtype;
    /** click time in seconds */
    public long taskStartTime;
    /** set once the task's result has been taken (rewarded) */
    public boolean result;
    /** the task's event has been seen */
    public boolean eventDone;

    /** Looks for the task's event and remembers it once seen. */
    public void checkEvent() {
        if (eventDone) {
            return;
        }
        if ("install".equals(tasktype)) {
            eventDone = pkgname != null && AppStart.mApp != null
                    && AppUtils.isInstallPackage(AppStart.mApp, pkgname);
        } else if ("follow".equals(tasktype)) {
            eventDone = System.currentTimeMillis() / 1000 - taskStartTime >= duration;
        }
    }

    /** True when the event was seen; the result is then marked taken. */
    public boolean hasTaskResult() {
        checkEvent();
        if (eventDone) {
            result = true;
        }
        return result;
    }
}

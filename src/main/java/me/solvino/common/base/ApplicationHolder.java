/*
 * Finds the running Application by reflection, calling the framework's
 * ActivityThread.currentActivityThread() and then getApplication() on the result, and caches it in
 * one holder instance. The lookup runs under a lock on that holder, and its result is passed to
 * Preconditions.checkNotNull with the init message.
 */
package me.solvino.common.base;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import me.solvino.common.util.Preconditions;

public final class ApplicationHolder {

    private static final ApplicationHolder instance = new ApplicationHolder();

    private Application application = null;

    @NonNull
    public static Application getApplication() {
        final ApplicationHolder holder = ApplicationHolder.instance;
        // The check outside the lock skips locking once the application is cached. The second
        // check inside the lock keeps two threads that both saw null from both running the lookup.
        if (holder.application == null) {
            synchronized (holder) {
                if (holder.application == null) {
                    holder.application = loadApplication();
                }
            }
        }
        return holder.application;
    }

    @SuppressLint("PrivateApi")
    private static Application loadApplication() {
        Object obj = null;
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver. Its result
            // is then the receiver for getApplication.
            Object activityThread = cls.getMethod("currentActivityThread").invoke((Object) null);
            obj = cls.getMethod("getApplication").invoke(activityThread);
        } catch (Exception e) {
            // Any reflection failure is only printed, which leaves obj null for the check below.
            e.printStackTrace();
        }
        Preconditions.checkNotNull(obj, "EasyCommon.init is not called.");
        return (Application) obj;
    }

}

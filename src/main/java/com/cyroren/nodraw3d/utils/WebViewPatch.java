/*
 * On API 28 and later, gives WebView in every process other than the main one a separate data
 * directory, suffixed with the process name. The current process name is found by matching this
 * pid in the list of running app processes.
 */
package com.cyroren.nodraw3d.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WebViewPatch {

    public static void applyProcessSuffix(@NonNull Context context, String mainProcessName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        String processName = getCurrentProcessName(context);
        if (processName == null) return;// 获取进程名失败
        // setDataDirectorySuffix must run before the process first uses WebView. The main process
        // keeps the default directory.
        if (!mainProcessName.equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
            Log.d("BehaviorChangePatch", "Use patch for web view. Process name " + processName);
        }
    }

    @Nullable
    private static String getCurrentProcessName(@NonNull Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}

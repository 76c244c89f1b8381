/*
 * Keeps one Unity player view, loading the native "main" library through ReLinker in init before
 * building the player from the Application context. getPlayer rebuilds the player lazily after
 * release or a failed creation. After release it first retries with the Application context, and
 * if the player is still null it builds one from the Activity. release marks the player released
 * and drops the reference.
 */
package com.cyroren.nodraw3d.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyroren.nodraw3d.unity.UnityPlayerCompat;

public final class UnityGuard {
    private UnityPlayerCompat player;
    private boolean released = false;

    private void createPlayer(Application application) {
        try {
            // A BadTokenException leaves player null, so a later getPlayer call falls back to
            // building from the Activity.
            player = new UnityPlayerCompat(application);
            released = false;
        } catch (WindowManager.BadTokenException e) {
            Log.w("UnityGuard","try init unity mUnityPlayer failure." + e.getMessage());
        }
    }

    public final synchronized void release() {
        released = true;
        player = null;
    }

    @NonNull
    public final UnityPlayerCompat getPlayer(@NonNull Activity activity) {
        if (player == null || released) {
            synchronized (this) {
                if (released) {
                    createPlayer(activity.getApplication());
                }
                if (player == null) {
                    player = new UnityPlayerCompat(activity);
                    released = false;
                }
            }
        }
        return player;
    }

    public final void init(Application application) {
        com.getkeepsafe.relinker.ReLinker.loadLibrary(application, "main");
        createPlayer(application);
    }
}

/*
 * Lazily creates one process-wide BitmapCache with double-checked locking; the volatile field
 * makes the finished cache visible to other threads.
 */
package com.cyroren.nodraw3d.ui.action;

import androidx.annotation.NonNull;

import me.solvino.common.util.cache.BitmapCache;

public final class SharedBitmapCache {

    private static volatile BitmapCache instance;

    public static @NonNull BitmapCache getInstance() {
        if (instance == null) {
            synchronized (SharedBitmapCache.class) {
                if (instance == null) instance = new BitmapCache();
            }
        }
        return instance;
    }

}

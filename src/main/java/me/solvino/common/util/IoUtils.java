package me.solvino.common.util;

import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * Quiet close helpers: close closes one, closeAll closes several; nulls and close errors are
 * ignored.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }

    public static void closeAll(@Nullable Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) close(c);
    }
}

package me.solvino.common.util;

import androidx.annotation.Nullable;

import java.io.Closeable;

import me.solvino.common.a.b_2;

/**
 * Quiet close helpers; nulls and close errors are ignored.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(@Nullable Closeable closeable) {
        b_2.a(closeable);
    }

    public static void closeAll(@Nullable Closeable... closeables) {
        b_2.b(closeables);
    }
}

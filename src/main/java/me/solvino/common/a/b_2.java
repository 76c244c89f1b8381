package me.solvino.common.a;

import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * Quiet close helpers: a closes one, b closes several; nulls and close errors are ignored.
 */
public final class b_2 {

    private b_2() {
    }

    public static void a(@Nullable Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }

    public static void b(@Nullable Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) a(c);
    }
}

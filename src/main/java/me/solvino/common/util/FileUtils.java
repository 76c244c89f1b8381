package me.solvino.common.util;

import androidx.annotation.NonNull;

import java.io.File;

import me.solvino.common.a.e;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Moves src to dst, replacing dst. */
    public static boolean moveFile(@NonNull File src, @NonNull File dst) {
        return e.e(src, dst);
    }
}

package me.solvino.common.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.solvino.common.util.FileUtils;
import me.solvino.common.util.IoUtils;

/**
 * Stream and file copy helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Copies everything from in to out and closes both streams.
     *
     * @return the number of bytes copied; 0 when out is null
     */
    public static long copy(@NonNull InputStream in, @Nullable OutputStream out) throws IOException {
        if (out == null) {
            IoUtils.close(in);
            return 0;
        }
        long count = 0;
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            IoUtils.closeAll(in, out);
        }
        return count;
    }

    /** Copies src into dst, replacing dst. */
    public static void copyFile(@NonNull File src, @NonNull File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            FileUtils.copyToFile(in, dst);
        } finally {
            IoUtils.close(in);
        }
    }
}

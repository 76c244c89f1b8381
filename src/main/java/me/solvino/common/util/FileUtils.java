package me.solvino.common.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers: copyToFile copies a stream into a file, moveFile moves a file, writeText writes
 * text to a file.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Writes the whole stream to the file (replacing it); the input stream is left open. */
    public static void copyToFile(@NonNull InputStream in, @NonNull File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            out.flush();
        } finally {
            IoUtils.close(out);
        }
    }

    /** Moves src to dst, replacing dst; falls back to copy and delete when rename fails. */
    public static boolean moveFile(@NonNull File src, @NonNull File dst) {
        if (!src.exists()) return false;
        if (dst.exists() && !dst.delete()) return false;
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (src.renameTo(dst)) return true;
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            copyToFile(in, dst);
        } catch (IOException ex) {
            dst.delete();
            return false;
        } finally {
            IoUtils.close(in);
        }
        src.delete();
        return true;
    }

    /** Writes the text as UTF-8, replacing the file. */
    public static void writeText(@NonNull File file, @NonNull String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(Charset.forName("UTF-8")));
            out.flush();
        } finally {
            IoUtils.close(out);
        }
    }
}

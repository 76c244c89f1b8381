package me.solvino.common.a;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers: c copies a stream into a file, e moves a file, f writes text to a file.
 */
public final class e {

    private e() {
    }

    /** Writes the whole stream to the file (replacing it); the input stream is left open. */
    public static void c(@NonNull InputStream in, @NonNull File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            out.flush();
        } finally {
            b_2.a(out);
        }
    }

    /** Moves src to dst, replacing dst; falls back to copy and delete when rename fails. */
    public static boolean e(@NonNull File src, @NonNull File dst) {
        if (!src.exists()) return false;
        if (dst.exists() && !dst.delete()) return false;
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (src.renameTo(dst)) return true;
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            c(in, dst);
        } catch (IOException ex) {
            dst.delete();
            return false;
        } finally {
            b_2.a(in);
        }
        src.delete();
        return true;
    }

    /** Writes the text as UTF-8, replacing the file. */
    public static void f(@NonNull File file, @NonNull String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(Charset.forName("UTF-8")));
            out.flush();
        } finally {
            b_2.a(out);
        }
    }
}

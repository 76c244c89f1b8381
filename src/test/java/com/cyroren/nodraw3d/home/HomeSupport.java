package com.cyroren.nodraw3d.home;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.utils.FilePaths;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test steps for the home tests. */
final class HomeSupport {
    private HomeSupport() {}

    /** Runs the main looper (and lets io work land) until the condition holds; fails after ~15 s. */
    static void until(BooleanSupplier c) {
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        assertTrue("condition not reached", c.getAsBoolean());
    }

    /** FilePaths keeps its folders for the whole JVM: drop the files earlier tests left there. */
    static void clearFiles() {
        clear(new File(FilePaths.getFilesRoot()));
        clear(new File(FilePaths.getCacheRoot()));
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) clear(f); else f.delete();
        }
    }

    /** The view holders currently laid out in a list. */
    static <T> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) out.add(type.cast(h));
        }
        return out;
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}

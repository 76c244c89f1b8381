/*
 * Runs the app once as a manual start-up check rather than as an assertion test. It builds
 * MainActivity, runs the main looper, and optionally moves to a screen chosen by the screen
 * property. It then prints the visible view tree with ids and texts and renders it to a PNG, and
 * it does the same for any dialog still open. print walks the tree depth first; snapshot draws a
 * view into a bitmap and writes it as a file.
 */
package com.cyroren.nodraw3d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroren.nodraw3d.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): runs the real App and MainActivity under Robolectric, lets the main
 * looper run, prints the views on screen with their texts and writes target/start.png.
 * Excluded from the normal test run; started by name. -Dscreen=help|about|more opens that screen
 * through the app's own navigation. -Dhosts=on runs the stand-in content and ad-config hosts
 * in-process and points the app at them, as the integrity check's config would (test values).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        NoExit.install();
        // Robolectric has already created the Application, so a toast raised at app start can be
        // reported before any activity exists.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("First shown (toast): " + ShadowToast.getTextOfLatestToast());
        }
        // Both hosts must be up before the activity is built, so the app sees their addresses from
        // its first request.
        if (System.getProperty("hosts", "").equals("on")) {
            System.out.println("Content host: " + Harness.contentHost().baseUrl());
            String ads = Harness.server("adconfig-data").baseUrl();
            // The ad-config address is passed only as the ads.config.base system property, whereas
            // contentHost sets fields directly.
            System.setProperty("ads.config.base", ads);
            System.out.println("Ad-config host: " + ads);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sixty 100 ms steps give about six seconds of looper time before a screen is chosen; the
        // twenty after it let the chosen fragment settle.
        for (int i = 0; i < 60; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        String screen = System.getProperty("screen", "");
        if (screen.equals("help")) activity.gotoHelpFragment();
        else if (screen.equals("about")) activity.gotoAboutFragment();
        else if (screen.equals("more")) activity.gotoMoreTopics();
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (Activity a : new Activity[]{activity}) {
            View root = a.getWindow().getDecorView();
            System.out.println("Screen of " + a.getClass().getSimpleName() + ":");
            print(root, "  ");
            snapshot(root, new File("target/start.png"));
        }
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were later dismissed, so only those still
            // showing are printed; each one overwrites the same start-dialog.png.
            if (!d.isShowing()) continue;
            System.out.println("Dialog on screen:");
            print(d.getWindow().getDecorView(), "  ");
            snapshot(d.getWindow().getDecorView(), new File("target/start-dialog.png"));
        }
    }

    static void print(View v, String indent) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry makes the lookup throw, so the name is simply left off
            // the line.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    static void snapshot(View root, File out) throws Exception {
        // A view not yet laid out has zero size, so 480 by 800 is used instead; a root with width
        // 0 and height 0 gives a 480x800 bitmap.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Under the native graphics mode set on the class, drawing onto this canvas produces real
        // pixels for the PNG.
        root.draw(new Canvas(bitmap));
        // Creates target if it is missing so the stream can open; the quality value 100 has no
        // effect on lossless PNG.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }
}

package com.cyroren.nodraw3d;

import com.cyroren.nodraw3d.constant.StorageUrls;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.unity.UnityConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Test helpers: start the app behind its integrity check, run the main looper, and point the app at
 * the stand-in servers (test values only; no main code sets them).
 */
public final class Harness {
    private Harness() {}

    /** Starts MainActivity as the launcher does and runs past the splash. */
    public static ActivityController<MainActivity> launch() {
        NoExit.install();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(5000);
        return c;
    }

    /** Runs the main looper for about ms milliseconds of clock time, letting background work land. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(2); } catch (InterruptedException ignored) { }
        }
    }

    /** Runs the looper (in real time too: Rx timers and io work) until done holds, at most ~10 s. */
    public static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The banner view the ad library shows, or null. */
    public static android.view.View bannerView() {
        try {
            java.lang.reflect.Field f = ads.nativeview.BannerAdManager.class.getDeclaredField("bannerView");
            f.setAccessible(true);
            return (android.view.View) f.get(ads.nativeview.BannerAdManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Serves stubs/DATA on 127.0.0.1; callers stop it. */
    public static StandInServer server(String data) throws IOException {
        return StandInServer.start(new File("stubs/" + data));
    }

    /** What the integrity check's config would set: the content host and Unity's receiver object. */
    public static StandInServer contentHost() throws IOException {
        StandInServer s = server("content-data");
        StorageUrls.baseUrl = s.baseUrl();
        UnityConstants.targetObjectName = "GameManager";
        return s;
    }
}

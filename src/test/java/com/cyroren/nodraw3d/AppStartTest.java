/*
 * Starts the real MainActivity under Robolectric and checks three start-up paths. The first checks
 * the failed-integrity toast, that the home fragment appears, and that it lists bundled models
 * with map ids 0 to 11. The second wraps the security manager to see which threads read or write
 * the stats file, and requires that none of them is the test thread. The third makes early players
 * fail on resume and requires that the app settles on home without rebuilding itself over and
 * over. NoExit is installed first in each test, so the app's exit call cannot end the JVM.
 */
package com.cyroren.nodraw3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.bean.MaterialBean;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.activity.BasePlayerActivity;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.cyroren.nodraw3d.unity.UnityPlayerCompat;
import com.pixel.coloring.color.by.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesHomeWithTheBundledModels() {
        // The toast is read before any activity is built, because Robolectric creates the
        // Application before the test body runs, so its start-up message is already there.
        NoExit.install();
        // The integrity check stays in force: no genuine signature here, so the app says so.
        assertEquals("App init error, code -1.", ShadowToast.getTextOfLatestToast());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fifty 100 ms steps run about five seconds of looper time, past the splash, so the home
        // fragment is in place.
        for (int i = 0; i < 50; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(home instanceof HomeFragment);
        Set<Integer> ids = new TreeSet<>();
        // A sorted set ignores order and duplicates, so the check needs exactly ids 0 through 11
        // to be present.
        for (MaterialBean bean : activity.getCoreBean().getLocal()) ids.add(bean.getMapId());
        assertEquals(Set.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), ids);
        // The list's item count ties the recycler to the same bean list read above.
        RecyclerView list = home.requireView().findViewById(R.id.home_recycler_id);
        // title, topic and recommend rows, then one cell per model
        assertEquals(3 + activity.getCoreBean().getLocal().size(), list.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("removal")
    public void sessionStatsAreReadAndSavedOffTheMainThread() {
        NoExit.install();
        // The current guard, normally NoExit's, is kept so exit checks can be handed to it and so
        // it can be restored in finally.
        SecurityManager guard = System.getSecurityManager();
        Set<Thread> io = java.util.concurrent.ConcurrentHashMap.newKeySet();
        java.util.concurrent.atomic.AtomicBoolean saved = new java.util.concurrent.atomic.AtomicBoolean();
        // notes which threads touch the stats file; everything else as the guard has it
        System.setSecurityManager(new SecurityManager() {
            // Any path containing Lite.log counts; a write also sets saved, which the test waits
            // for after stopping the activity.
            @Override public void checkRead(String file) { if (file.contains("Lite.log")) io.add(Thread.currentThread()); }
            @Override public void checkWrite(String file) { if (file.contains("Lite.log")) { io.add(Thread.currentThread()); saved.set(true); } }
            @Override public void checkExit(int status) { guard.checkExit(status); }
            // Empty permission checks let every other operation through, so the wrapper only
            // observes file access and delegates exits.
            @Override public void checkPermission(java.security.Permission perm) {}
            @Override public void checkPermission(java.security.Permission perm, Object context) {}
        });
        try {
            // started and left as a user does (Harness.launch would put the plain guard back)
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            Harness.idle(5000);
            // Pausing and stopping mirror a user leaving the app; Harness.until then waits up to
            // about ten seconds for a write.
            c.pause().stop();
            Harness.until(saved::get);
            // Passes only if some thread touched the file and none was the test thread, which is
            // where Robolectric runs the main looper.
            assertTrue(!io.isEmpty() && !io.contains(Thread.currentThread()));
        } finally {
            System.setSecurityManager(guard);
        }
    }

    @Test
    public void startReachesHomeWhenThePlayerLibraryFailsOnResume() throws Exception {
        NoExit.install();
        // every player the first activities get fails on resume as without its native library
        int[] created = {0};
        java.lang.reflect.Field player = BasePlayerActivity.class.getDeclaredField("mUnityPlayer");
        player.setAccessible(true);
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created[0]++; }
            public void onActivityStarted(Activity a) {
                if (created[0] > 5) return; // ends the loop of rebuilds when it happens
                try {
                    // The private player field is swapped in each started activity before it
                    // resumes, so a resume on that player throws UnsatisfiedLinkError.
                    player.set(a, new UnityPlayerCompat(a) {
                        @Override public void resume() { throw new UnsatisfiedLinkError("no libmain"); }
                    });
                } catch (IllegalAccessException e) { throw new AssertionError(e); }
            }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Harness.idle(5000);
        // At most two creations pass, so the failure may cost one rebuild but not a loop; home
        // must still be in the content slot.
        assertTrue("rebuilt " + created[0] + " times", created[0] <= 2);
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }
}

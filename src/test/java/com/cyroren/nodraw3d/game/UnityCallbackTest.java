/*
 * Calls UnityCallback methods by name through reflection on the callback MainActivity exposes,
 * mirroring how Unity reaches the app. The checks cover: the first-finished-work flag and its
 * preference, VIP from consent, the stored vibration switch, analytics events, the debounced
 * paint-bucket dialog and its VIP swap, FileProvider shares to a chooser or an installed app, and
 * saves that ask for storage before toasting. Each test first gives FilePaths a fresh singleton so
 * paths point at this test's app. savePicture is shared by the normal and the no-thumbnail save
 * cases.
 */
package com.cyroren.nodraw3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.TextView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.unity.UnityCallback;
import com.cyroren.nodraw3d.utils.FilePaths;
import com.pixel.coloring.color.by.number.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Unity's calls into the app, made by name on MainActivity.callBack as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the gallery decodes a thumbnail
public class UnityCallbackTest {
    private MainActivity activity;
    private UnityCallback unity;

    /**
     * Reflection opens the private holder field and FilePaths' private constructor. The new
     * instance goes in between two launches, and the activity and callback used are taken from the
     * second launch, made after it is set.
     */
    @Before
    public void start() throws Exception {
        // FilePaths keeps the files dir of the first app in this JVM; each Robolectric test has its own
        Class<?> holder = Class.forName("com.cyroren.nodraw3d.utils.FilePaths$InstanceHolder");
        java.lang.reflect.Field instance = holder.getDeclaredField("instance");
        java.lang.reflect.Constructor<FilePaths> fresh = FilePaths.class.getDeclaredConstructor();
        instance.setAccessible(true);
        fresh.setAccessible(true);
        activity = Harness.launch().get();
        instance.set(null, fresh.newInstance());
        activity = Harness.launch().get();
        unity = activity.getCallBack();
    }

    /**
     * Picks the first public method with the given name and argument count, so overloads are told
     * apart only by count. Primitive arguments are unboxed by invoke. With no match it throws
     * NoSuchMethodException.
     */
    private Object call(String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : UnityCallback.class.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(unity, args);
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void flagsVibrationVipAndLog() throws Exception {
        // first finished work: stored once, gates the rate prompt
        assertFalse(activity.isFinishOneWork());
        // Called twice; the flag and its "fWork" preference end up true either way.
        call("finishGeqOneWork");
        call("finishGeqOneWork");
        assertTrue(activity.isFinishOneWork());
        assertTrue(App.getInstance().getPreferences().getBoolean("fWork", false));

        // VIP reads false until setLxConsent(true) is set, then true.
        assertEquals(false, call("isVip"));
        App.getInstance().setLxConsent(true);
        assertEquals(true, call("isVip"));

        // vibration: on by default, the switch is kept and MainActivity.vibrate honours it
        Vibrator vibrator = (Vibrator) activity.getSystemService(Vibrator.class);
        assertEquals(true, call("isVibrationOn"));
        activity.vibrate(40);
        // The shadow keeps the duration of the last vibration, so 40 shows the call went through.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        call("setVibrationOn", false);
        activity.vibrate(90);
        // Still 40 after the switch is off, so the 90 ms request made no vibration.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        // The switch is stored as false under "ucb_vib".
        assertFalse(App.getInstance().getPreferences().getBoolean("ucb_vib", true));

        activity.umLog("level_done");
        // The event shows up in MobclickAgent's recorded calls as "onEvent:level_done".
        assertTrue(MobclickAgent.getRecordedCalls().contains("onEvent:level_done"));
    }

    /**
     * Counts only dialogs still showing, not every dialog ever shown.
     */
    private int shown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) n++;
        return n;
    }

    @Test
    public void paintBucketDialogIsDebouncedWaitsForAnAdAndOffersVip() throws Exception {
        int before = shown();
        call("getPaintBucketFormWatchAd");
        call("getPaintBucketFormWatchAd"); // within 360 ms: dropped
        Harness.idle(300);
        assertEquals(before + 1, shown());
        Dialog dlg = ShadowDialog.getLatestDialog();
        // no rewarded video ready: the button waits
        assertFalse(dlg.findViewById(R.id.watch_ad_btn).isEnabled());
        // With no video ready, the button's label reads the please-wait text.
        assertEquals(activity.getString(R.string.please_wait), ((TextView) dlg.findViewById(R.id.watch_ad_text)).getText().toString());
        // Sleeping past the 360 ms window means the next call is not simply dropped. Only one
        // dialog shows, so the open dialog itself blocks the call.
        Thread.sleep(400);
        call("getPaintBucketFormWatchAd"); // one dialog at a time
        Harness.idle(300);
        assertEquals(before + 1, shown());
        // the VIP button swaps it for the VIP dialog
        dlg.findViewById(R.id.goto_vip_page).performClick();
        Harness.idle(300);
        // The VIP button closes the bucket dialog, and the new top dialog has the weekly VIP
        // option.
        assertFalse(dlg.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.vip_week));
        // Past the debounce again, and with the bucket dialog closed, a new one opens.
        Thread.sleep(400);
        call("getPaintBucketFormWatchAd");
        Harness.idle(300);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad_btn));
    }

    /**
     * Writes the given number of zero bytes, creating the parent folders first.
     */
    private static File file(String path, int bytes) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Takes the next started intent and fails if nothing was started.
     */
    private Intent nextShare() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void sharesThroughTheFileProviderToChooserOrInstalledApp() throws Exception {
        // Storage is granted up front, so sharing goes straight to the intents with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The saved capture of model 4, archive 2 must exist for shareImage to find it.
        file(FilePaths.getSavedCapturePath(4, 2), 64);
        File video = file(activity.getCacheDir() + "/rec.mp4", 64);

        // Target 0 is a plain share, wrapped in a chooser.
        call("shareImage", 4, 2, 0);
        Harness.idle(200);
        Intent chooser = nextShare();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getString(R.string.file_provider), uri.getAuthority());
        // The content URI is served under the file_provider authority and points at the
        // capture_4_2.png file.
        assertTrue(uri.getPath().endsWith("capture_4_2.png"));

        // Instagram (1) not installed: a toast, nothing started
        call("shareVideo", video.getAbsolutePath(), 1);
        Harness.idle(200);
        assertEquals(activity.getString(R.string.app_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Facebook (2) installed: sent straight to it
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(fb);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(fb, launcher);
        call("shareVideo", video.getAbsolutePath(), 2);
        Harness.idle(200);
        Intent direct = nextShare();
        assertEquals("com.facebook.katana", direct.getPackage());
        assertEquals("video/*", direct.getType());
        // The direct share is also a FileProvider content URI, not a file path.
        assertEquals(activity.getString(R.string.file_provider), ((Uri) direct.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void savesAskForStorageThenToast() throws Exception {
        File video = file(activity.getCacheDir() + "/rec.mp4", 64);
        call("saveVideo", video.getAbsolutePath());
        Harness.idle(300);
        // no permission yet: asked, then denied
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(ask);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        Harness.idle(300);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("saveVideo", video.getAbsolutePath());
        // the copy runs on the io scheduler: give it real time
        for (int i = 0; i < 50 && activity.getString(R.string.permission_denied).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(40);
            Harness.idle(100);
        }
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        // the picture: Unity's capture decoded and put into the gallery
        savePicture();
    }

    /** A system whose thumbnail lookup finds nothing, as newer ones often do. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Thumbnails.class)
    public static class NoThumbnail {
        /**
         * For tests that list this shadow in Config, MediaStore's thumbnail lookup always returns
         * null.
         */
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap getThumbnail(android.content.ContentResolver cr, long id, int kind,
                android.graphics.BitmapFactory.Options options) {
            return null;
        }
    }

    /**
     * Same save as savePicture, but the thumbnail lookup finds nothing, and the save must still
     * end in the saved toast.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = NoThumbnail.class)
    public void savedPictureStaysWithoutASystemThumbnail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        savePicture();
    }

    /** Unity's capture of archive 2 of model 4 saved to the gallery, as the game asks. */
    private void savePicture() throws Exception {
        // Replaces any capture with an 8x8 PNG so the gallery save has a real image to decode.
        try (FileOutputStream out = new FileOutputStream(file(FilePaths.getSavedCapturePath(4, 2), 0))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counting toasts first lets the wait end on the new toast and not on an older one.
        int toasts = ShadowToast.shownToastCount();
        call("saveImage", 4, 2);
        Harness.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }
}

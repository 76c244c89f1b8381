/*
 * Robolectric tests that launch MainActivity, switch to its settings tab through the bottom
 * navigation and tap each settings entry. They check the intents each entry starts, the
 * preferences it writes, and the dialogs and fragments it puts in content_main. They also check
 * how the help-video players behave when the pager moves and when the app goes to the background.
 * The helpers below click by id and then idle the main looper for a fixed number of milliseconds,
 * so posted work has run before anything is asserted.
 */
package com.cyroren.nodraw3d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.NoExit;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.fragment.AboutFragment;
import com.cyroren.nodraw3d.ui.fragment.HelpFragment;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.cyroren.nodraw3d.ui.view.HelpVideoView;
import com.cyroren.nodraw3d.ui.view.VideoViewLite;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pixel.coloring.color.by.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings tab of the home screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * Selects the settings item on the home fragment's navigation bar and idles 500 ms. It needs
     * the fragment in content_main to have a view, so call it right after launch while home is
     * shown.
     */
    static MainActivity settings(ActivityController<MainActivity> c) {
        MainActivity a = c.get();
        home(a).requireView().<BottomNavigationView>findViewById(R.id.mHomeNavigation)
                .setSelectedItemId(R.id.navigation_setting);
        Harness.idle(500);
        return a;
    }

    /**
     * Whatever fragment currently sits in the content_main container; tests check its type to tell
     * which screen is showing.
     */
    static Fragment home(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Clicks the view with this id anywhere in the activity, then idles 300 ms so dialogs and
     * fragment transactions posted by the click complete.
     */
    static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        Harness.idle(300);
    }

    static String title(DialogFragment d) {
        return ((TextView) d.requireView().findViewById(R.id.dlg_title)).getText().toString();
    }

    /**
     * The URL last handed to the dialog's WebView, as recorded by the Robolectric shadow; nothing
     * is rendered.
     */
    static String page(DialogFragment d) {
        return shadowOf((WebView) d.requireView().findViewById(R.id.html_web_view)).getLastLoadedUrl();
    }

    /**
     * Rate sets isRate and opens the store page for this package. Feedback opens a mail intent
     * whose subject carries the package, OS release and model. The vibration switch starts on, and
     * one click turns it off in both the callback and the ucb_vib preference.
     */
    @Test
    public void rateFeedbackAndVibrationButtons() {
        MainActivity a = settings(Harness.launch());
        tap(a, R.id.page_rate);
        assertTrue(App.getInstance().getPreferences().getBoolean("isRate", false));
        // getNextStartedActivity takes intents off the shadow's queue in start order, so each call
        // sees the next one started.
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), rate.getDataString());

        tap(a, R.id.page_feedback);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:helpdesk@studio.example", mail.getDataString());
        assertEquals("Feedback(" + a.getPackageName() + ",OS:" + Build.VERSION.RELEASE + "," + Build.MODEL + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        SwitchCompat vib = a.findViewById(R.id.vibrationSwitch);
        assertTrue(vib.isChecked());
        // No idle follows, so the asserts expect the switch's handling to run inside the click
        // itself.
        vib.performClick();
        assertFalse(a.getCallBack().isVibrationOn());
        assertFalse(App.getInstance().getPreferences().getBoolean("ucb_vib", true));
    }

    /**
     * Terms and policy share one dialog tag. Tapping policy while terms is open must leave the
     * same instance, closing must remove it, and a policy dialog must survive activity recreation
     * with its own title and page.
     */
    @Test
    public void legalPagesOpenOnceAndKeepTheirPageWhenRestored() {
        ActivityController<MainActivity> c = Harness.launch();
        MainActivity a = settings(c);
        tap(a, R.id.page_tof);
        DialogFragment terms = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UserLicenseDialog");
        assertEquals("Terms of service", title(terms));
        assertEquals("file:///android_asset/termsofservice.html", page(terms));
        // a second tap while one is shown opens no second dialog
        tap(a, R.id.page_policy);
        assertSame(terms, a.getSupportFragmentManager().findFragmentByTag("UserLicenseDialog"));
        terms.requireView().findViewById(R.id.dlg_close).performClick();
        Harness.idle(300);
        // A null lookup shows the fragment was removed rather than hidden, which lets the next tap
        // add a fresh one.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("UserLicenseDialog"));

        tap(a, R.id.page_policy);
        // the system rebuilds the activity: the restored dialog shows the same page
        c.recreate();
        // Recreation builds a new activity, so the restored dialog is looked up through c.get()
        // and not through the old reference a.
        Harness.idle(1000);
        DialogFragment restored = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("UserLicenseDialog");
        assertEquals("Privacy policy", title(restored));
        assertEquals("file:///android_asset/privacypolicy.html", page(restored));
    }

    /**
     * Tests the about screen's two social buttons. With neither app installed, the first opens its
     * web page directly and the second starts an intent pinned to the app package. Once the first
     * app's package is installed, its link takes the app's deep-link form. When nothing resolves
     * the pinned intent, the second falls back to an unpinned web intent.
     */
    @Test
    public void aboutLinksOpenTheAppWhenInstalledElseTheBrowser() {
        MainActivity a = settings(Harness.launch());
        tap(a, R.id.page_about);
        assertTrue(home(a) instanceof AboutFragment);
        tap(a, R.id.aboutFb);
        assertEquals("https://www.facebook.com/ExampleStudioPage", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a, R.id.aboutIns);
        Intent ig = shadowOf(a).getNextStartedActivity();
        assertEquals("com.instagram.android", ig.getPackage());
        assertEquals("http://instagram.com/_u/example.studio", ig.getDataString());

        // Registering this package with the shadow package manager makes the app appear installed
        // for the next tap.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        shadowOf(a.getPackageManager()).installPackage(fb);
        tap(a, R.id.aboutFb);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExampleStudioPage",
                shadowOf(a).getNextStartedActivity().getDataString());
        // without the Instagram app the pinned intent finds no activity: the browser gets the page
        shadowOf(a.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves fails. Only this
        // unpinned web intent gets a resolver, so the pinned one fails and the code must fall
        // back.
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://instagram.com/example.studio"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        tap(a, R.id.aboutIns);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertNull(browser.getPackage());
        assertEquals("http://instagram.com/example.studio", browser.getDataString());

        tap(a, R.id.go_back);
        assertTrue(home(a) instanceof HomeFragment);
    }

    /**
     * Help has four pages, with the indicator dot of the current page enabled. A page's clip loops
     * and plays while visible and pauses when paged away. After a stop with the player released,
     * resuming brings back a new player that loops.
     */
    @Test
    public void helpPagesLoopTheirClipsAndPauseWhenLeft() {
        // Set before launch so the players the help pages create can prepare: every data source
        // reports a 4000 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<MainActivity> c = Harness.launch();
        MainActivity a = settings(c);
        tap(a, R.id.page_help);
        HelpFragment help = (HelpFragment) home(a);
        ViewPager pager = help.requireView().findViewById(R.id.view_pager);
        // Dots are numbered from one and pager positions from zero, so position 0 enables dot_1.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(a.findViewById(R.id.dot_1).isEnabled());
        assertFalse(a.findViewById(R.id.dot_2).isEnabled());
        HelpVideoView first = pageView(help, 0);
        assertEquals("Zoom in and out", ((TextView) ((View) first.getParent()).findViewById(R.id.help_tint)).getText().toString());
        MediaPlayer p0 = first.getMediaPlayer();
        assertTrue(p0.isLooping());
        assertTrue(p0.isPlaying());

        // With smooth scrolling off the page changes at once, so a short idle covers the
        // page-change callbacks.
        pager.setCurrentItem(1, false);
        Harness.idle(300);
        assertTrue(a.findViewById(R.id.dot_2).isEnabled());
        assertFalse(a.findViewById(R.id.dot_1).isEnabled());
        assertFalse(p0.isPlaying());
        HelpVideoView second = pageView(help, 1);
        assertEquals("Move and rotate", ((TextView) ((View) second.getParent()).findViewById(R.id.help_tint)).getText().toString());
        assertTrue(second.getMediaPlayer().isPlaying());

        // app sent to the background, its surface gone (player released); back again: a rebuilt
        // player that still loops
        c.pause().stop();
        MediaPlayer p1 = second.getMediaPlayer();
        // EMULATE makes the shadow handle calls on the released player the way a device would
        // instead of throwing, so the view's resume path can run against it.
        shadowOf(p1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Releasing by hand plays the part of the surface loss caused by backgrounding; on return
        // the view has to build a new player.
        p1.release();
        c.restart().resume();
        Harness.idle(300);
        assertTrue(second.getMediaPlayer() != p1);
        assertTrue(second.getMediaPlayer().isLooping());
        assertTrue(second.getMediaPlayer().isPlaying());

        tap(a, R.id.go_back);
        assertTrue(home(a) instanceof HomeFragment);
    }

    /**
     * Checks both video views with no activity around them, in landscape. The help view starts
     * playing as soon as its texture surface arrives. VideoViewLite, given a 1920x1080 video in a
     * 1920x1080 view, takes that size and requests layout.
     */
    @Test
    @Config(qualifiers = "land")
    public void videoViewsPlayOnTheirSurfaceAndFitTheVideo() {
        NoExit.install();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // a help clip plays once its surface is there
        HelpVideoView help = new HelpVideoView(App.getInst());
        help.setVideoResource(R.raw.help_0);
        // Called by hand because no window ever attaches this view to create its surface.
        help.onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 450);
        assertTrue(help.isPlaying());
        // a landscape video in a landscape view of its size keeps that size, and is laid out again
        VideoViewLite lite = new VideoViewLite(App.getInst());
        lite.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        lite.layout(0, 0, 1920, 1080);
        // Anonymous subclass so the view reads a 1920x1080 video size whatever the shadow player
        // would report.
        MediaPlayer wide = new MediaPlayer() {
            @Override public int getVideoWidth() { return 1920; }
            @Override public int getVideoHeight() { return 1080; }
        };
        lite.setMediaPlayer(wide);
        // Worked case: the video ratio 1920/1080 equals the view's 1920/1080, so the fitted size
        // is the view's own 1920x1080, replacing the 100x100 params. isLayoutRequested shows a new
        // layout pass was asked for.
        lite.onVideoSizeChanged(wide, 1920, 1080);
        assertEquals(1920, lite.getLayoutParams().width);
        assertEquals(1080, lite.getLayoutParams().height);
        assertTrue(lite.isLayoutRequested());
    }

    /**
     * Returns the video view of the help page fragment whose _position_ argument matches.
     * Fragments without arguments are skipped, and a position with no live page fragment ends in
     * an AssertionError.
     */
    private static HelpVideoView pageView(HelpFragment help, int position) {
        for (Fragment f : help.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("_position_") == position)
                return f.requireView().findViewById(R.id.help_video_view);
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Back from the about screen returns to home with no dialog. Back on home shows an Exit alert;
     * its negative button dismisses the alert and leaves the activity running.
     */
    @Test
    public void backFromHomeAsksToExitOtherScreensGoBack() {
        MainActivity a = settings(Harness.launch());
        tap(a, R.id.page_about);
        a.onBackPressed();
        Harness.idle(300);
        assertTrue(home(a) instanceof HomeFragment);
        // Kept so the next step can show that a new dialog appeared, not that an older one is
        // still the latest.
        Dialog before = ShadowDialog.getLatestDialog();

        a.onBackPressed();
        Harness.idle(300);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
        assertEquals("Exit", ((TextView) exit.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Harness.idle(100);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
    }
}

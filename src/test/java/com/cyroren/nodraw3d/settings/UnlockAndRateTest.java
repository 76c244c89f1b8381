/*
 * Robolectric tests for two flows: unlocking a model from the home grid by watching a rewarded
 * video, and the rate prompt shown when returning home after a finished work. The helpers read the
 * latest shown dialog, search a view tree for a button by its text, and fire the grid's item
 * listener on the first local model with tag 3 and no archive. The rewarded-video test points the
 * ads.config.base property at a local server from Harness and polls in real time, because loading
 * goes over the network and not through the main looper.
 */
package com.cyroren.nodraw3d.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.bean.MaterialBean;
import com.cyroren.nodraw3d.cache.PreviewCache;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.action.SharedBitmapCache;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.cyroren.nodraw3d.ui.fragment.GameFragment;
import com.cyroren.nodraw3d.ui.fragment.HomeFragment;
import com.cyroren.nodraw3d.ui.view.HomeRecyclerView;
import com.pixel.coloring.color.by.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Watch-ad unlock of a model from the home grid, and the one-time rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class UnlockAndRateTest {

    /**
     * Robolectric records the most recently shown dialog; comparing it before and after an action
     * tells whether the action opened one.
     */
    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly; returns
     * null when none matches.
     */
    static Button find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** Taps an ad-locked model of the home grid (the click the grid makes). */
    static MaterialBean tapLocked(MainActivity a) {
        HomeRecyclerView list = a.findViewById(R.id.home_recycler_id);
        // The first local model with tag 3 and archive at most zero; get() throws
        // NoSuchElementException if no model qualifies, failing the test.
        MaterialBean bean = a.getCoreBean().getLocal().stream().filter(b -> b.getTag() == 3 && b.getArchive() <= 0).findFirst().get();
        // Calls the adapter's listener directly with a throwaway ImageView, so no grid cell has to
        // be laid out.
        list.getCurAdapter().getOnItemClickListener().invoke(bean, new ImageView(a));
        return bean;
    }

    /**
     * The unlock dialog shows the model's cached preview and a disabled waiting state. It enables
     * Watch ad once the video is ready. The game fragment replaces home only after the video
     * dialog is closed, not while it plays.
     */
    @Test
    public void unlockStartsTheGameOnlyAfterTheRewardedVideo() throws Exception {
        // The property is set before launch so the ad config is fetched from this server; the
        // finally block clears it and stops the server so later tests start without them.
        StandInServer ads = Harness.server("adconfig-data");
        System.setProperty("ads.config.base", ads.baseUrl());
        try {
            MainActivity a = Harness.launch().get();
            a.unityPostCall();
            Bitmap preview = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // Every local model's cache key gets this same bitmap, so whichever model tapLocked
            // picks, assertSame can check that the dialog shows exactly this instance.
            for (MaterialBean b : a.getCoreBean().getLocal())
                SharedBitmapCache.getInstance().put(PreviewCache.INSTANCE.getCacheTag(b), preview);

            // tap the model: the dialog shows the preview and waits before the first readiness poll
            Dialog before = latest();
            tapLocked(a);
            // The dialog appears after a delayed post. The loop runs main-looper tasks one at a
            // time, sleeping 5 ms whenever the looper is idle, until a different dialog is the
            // latest.
            while (latest() == before) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
                else shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Dialog unlock = latest();
            assertSame(preview, ((BitmapDrawable) ((ImageView) unlock.findViewById(R.id.unlock_preview)).getDrawable()).getBitmap());
            assertEquals("Please wait…", ((TextView) unlock.findViewById(R.id.watch_ad_text)).getText().toString());
            assertFalse(unlock.findViewById(R.id.watch_ad_btn).isEnabled());

            // the poll sees the rewarded video ready
            // (the ad config and the video load over 127.0.0.1 in real time)
            for (int i = 0; i < 150 && !unlock.findViewById(R.id.watch_ad_btn).isEnabled(); i++) {
                Harness.idle(200);
                Thread.sleep(100);
            }
            assertEquals("Watch ad", ((TextView) unlock.findViewById(R.id.watch_ad_text)).getText().toString());
            unlock.findViewById(R.id.watch_ad_btn).performClick();
            Harness.idle(500);
            assertFalse(unlock.isShowing());
            Dialog video = latest();
            assertNotSame(unlock, video);
            assertTrue(video.isShowing());
            // no game while the video plays
            assertTrue(home(a) instanceof HomeFragment);

            // The video dialog's close control is found by its text, since the test has no id for
            // it.
            find(video.getWindow().getDecorView(), "Close").performClick();
            Harness.idle(1500);
            assertTrue(home(a) instanceof GameFragment);
        } finally {
            System.clearProperty("ads.config.base");
            ads.stop();
        }
    }

    @Test
    public void unlockDialogVipButtonAndClose() {
        MainActivity a = Harness.launch().get();
        tapLocked(a);
        Harness.idle(500);
        Dialog unlock = latest();
        unlock.findViewById(R.id.goto_vip_page).performClick();
        Harness.idle(500);
        assertFalse(unlock.isShowing());
        assertTrue(latest().findViewById(R.id.vip_week) != null);
        latest().dismiss();

        tapLocked(a);
        Harness.idle(500);
        unlock = latest();
        unlock.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(unlock.isShowing());
        assertTrue(home(a) instanceof HomeFragment);
    }

    /**
     * Same content_main lookup as the settings tests; it returns Object because callers only use
     * instanceof.
     */
    static Object home(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * A game left without finishing shows no prompt. After finishGeqOneWork, the return home shows
     * the rate dialog and sets isRate, and its rate button opens the store page. A third return
     * shows no new dialog.
     */
    @Test
    public void ratePromptOnceAfterAFinishedWorkOnReturningHome() {
        MainActivity a = Harness.launch().get();
        a.unityPostCall();
        Dialog before = latest();
        // a game played without finishing a work: no prompt
        a.gotoGameView(0, 0, false);
        Harness.idle(1000);
        assertTrue(App.getInstance().getGameStarted());
        a.onBackPressed();
        Harness.idle(1000);
        // The latest dialog is unchanged, so leaving the game opened nothing.
        assertSame(before, latest());

        a.gotoGameView(0, 0, false);
        Harness.idle(1000);
        a.getCallBack().finishGeqOneWork();
        a.onBackPressed();
        Harness.idle(1000);
        Dialog rate = latest();
        assertNotSame(before, rate);
        assertTrue(rate.findViewById(R.id.dlg_rate) != null);
        // isRate is already true once the prompt shows, before its button is tapped.
        assertTrue(App.getInstance().getPreferences().getBoolean("isRate", false));
        rate.findViewById(R.id.dlg_rate).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        // once only
        a.gotoGameView(0, 0, false);
        Harness.idle(1000);
        a.onBackPressed();
        Harness.idle(1000);
        assertSame(rate, latest());
    }
}

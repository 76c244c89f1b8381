/*
 * Robolectric tests of the house-ad flow. The banner, native and interstitial agents load ad data
 * from a local ad-config server started by Harness and render it into their views or into
 * AdActivity. Clicks open store pages, web pages and offer or more walls, and analytics events are
 * recorded along the way. setUp points ads.config.base at the server and resets AdDataRepository's
 * static fields by reflection, so each test begins with no loaded data; tearDown clears the
 * property and stops the server. Agents report to a listener that appends to events, and until()
 * polls conditions while idling the looper, because fetches run in real time.
 */
package com.ralvodex.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.NoExit;
import com.fineboost.analytics.DataAgent;
import com.fineboost.core.plugin.AppStart;
import com.ralvodex.adboost.formats.AdListener;
import com.ralvodex.adboost.formats.AdLoadable;
import com.ralvodex.adboost.model.AdConfigHolder;
import com.ralvodex.adboost.model.AdDataRepository;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.model.TaskData;
import com.ralvodex.adboost.receiver.InterstitialReceiver;
import com.ralvodex.adboost.util.AdActionHelper;
import com.ralvodex.ads.model.AdBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.adapter.AdAdapter;
import ads.listener.AdsListener;
import app.ads.fineboost.FineBannerAgent;
import app.ads.fineboost.FineInterstitialAgent;
import app.ads.fineboost.FineNativeAgent;
import server.StandInServer;

/** House ads served from the stand-in ad-config host (stubs/adconfig-data/v5/selfads) through the fineadboost agents. */
@RunWith(RobolectricTestRunner.class)
public class SelfAdsTest {
    /**
     * The app's package name, which the expected referrers and web URLs embed.
     */
    private static final String PKG = "com.pixel.coloring.color.by.number";
    private StandInServer host;
    /**
     * Agent callbacks in arrival order, for this test instance only.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NoExit.install();
        host = Harness.server("adconfig-data");
        String base = host.baseUrl();
        System.setProperty("ads.config.base", base.substring(0, base.length() - 1));
        // Each test starts as a fresh app start: no self-ad data in memory yet.
        set("document", null);
        set("initialized", false);
        set("requesting", false);
        set("nextRequestTime", 0L);
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.config.base");
        host.stop();
    }

    /**
     * The banner shows the host's title and icon and tracks a show. A click opens the store URL
     * with a referrer built from this package, the slot and the OS release, and it reports and
     * tracks the click. After a second click, one saved task remains for that package.
     */
    @Test
    public void bannerFromHostInItsSlotAndClickOpensStoreWithReferrer() {
        FineBannerAgent agent = FineBannerAgent.getInstance();
        load(agent);
        until(agent::checkReady);
        assertTrue(events.contains("loaded"));
        View slot = agent.getView();
        assertEquals("Puzzle Town", text(slot, R.id.ralvodex_adTitle));
        ImageView icon = slot.findViewById(R.id.ralvodex_adIcon);
        // The icon loads separately from readiness, so its drawable has its own wait.
        until(() -> icon.getDrawable() != null);
        assertTrue(tracked("banner", "show"));

        ((ViewGroup) slot).getChildAt(0).performClick();
        Intent store = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // %3D and %26 encode = and &, so referrer is one parameter holding utm_source, utm_content
        // and utm_campaign.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzletown&referrer=utm_source%3D" + PKG
                + "%26utm_content%3Dbanner%26utm_campaign%3D" + android.os.Build.VERSION.RELEASE, store.getDataString());
        assertTrue(events.contains("clicked"));
        assertTrue(tracked("banner", "click"));
        // The click is kept as an install task, once per package.
        ((ViewGroup) slot).getChildAt(0).performClick();
        // Two clicks leave one task: saved tasks are not duplicated per package.
        assertEquals(1, savedTasks("com.example.puzzletown"));
    }

    /**
     * The native slot shows a title and a media image. Its action button starts AdActivity with
     * view_type 5, which loads a promo URL carrying the advertised app, this package and slot
     * native.
     */
    @Test
    public void nativeInItsSlotAndWebviewClickOpensInAppPage() {
        FineNativeAgent agent = FineNativeAgent.getInstance();
        load(agent);
        until(agent::checkReady);
        assertTrue(events.contains("loaded"));
        View slot = agent.getView();
        assertEquals("Street Racer", text(slot, R.id.ralvodex_adTitle));
        ImageView media = slot.findViewById(R.id.ralvodex_adMedia);
        until(() -> media.getDrawable() != null);

        slot.findViewById(R.id.ralvodex_adAction).performClick();
        assertTrue(events.contains("clicked"));
        Intent page = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertEquals(5, page.getIntExtra("view_type", 0));
        // Robolectric records started intents without launching them, so the intent is fed to a
        // freshly built AdActivity.
        Activity web = Robolectric.buildActivity(AdActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.ralvodex_webView);
        assertEquals("https://games.example/promo?app=com.example.racer&from=" + PKG + "&slot=native",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void interstitialFromAgentWithVideoCloseButtonAndHomeTimeout() {
        FineInterstitialAgent agent = FineInterstitialAgent.getInstance();
        load(agent);
        assertTrue(events.contains("loaded"));
        // Waits for interstitial data in the repository before setPage, which starts the ad
        // activity for the main page.
        until(() -> AdDataRepository.hasAd("interstitial"));
        agent.setPage("main");
        ActivityController<AdActivity> c = Robolectric.buildActivity(AdActivity.class,
                shadowOf(AppStart.mApp).getNextStartedActivity()).setup();
        Activity a = c.get();
        Harness.idle(100);
        assertTrue(events.contains("shown"));
        FrameLayout adLayout = a.findViewById(R.id.ralvodex_adLayout);
        assertEquals("p_i_2", adLayout.getTag()); // first config item whose image the ad has
        WebView player = a.getWindow().getDecorView().findViewById(R.id.ralvodex_youtubePlayerView);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("embed/M7lc1UVf-VE"));
        assertTrue(tracked("interstitial_video", "show"));

        // closeDelay 4000: the close button comes after 2-4 s, on the left (closeMode 1).
        int before = adLayout.getChildCount();
        Harness.idle(1800); // 1.9 s after the show, short of the earliest delay (2 s, which the draw can give)
        assertEquals(before, adLayout.getChildCount());
        // After 0.1 + 1.8 + 2.2 = 4.1 s the latest possible delay has passed, so the close button
        // is the first child added after the initial ones.
        Harness.idle(2200);
        View close = adLayout.getChildAt(before);
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);

        // yesBtn opens the ad's page URL. moreBtn starts the more wall, and its intent is kept for
        // checking after this activity is gone.
        a.findViewById(R.id.ralvodex_yesBtn).performClick();
        assertEquals("https://games.example/farm?app=com.example.farm",
                shadowOf(AppStart.mApp).getNextStartedActivity().getDataString());
        a.findViewById(R.id.ralvodex_moreBtn).performClick(); // more wall
        Intent more = shadowOf(AppStart.mApp).getNextStartedActivity();
        close.performClick();
        // The close button finishes the activity; the lifecycle is then run through destroy before
        // the clicked and closed events are checked.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        Harness.idle(100);
        assertTrue(events.contains("clicked"));
        assertTrue(events.contains("closed"));

        // More wall: the page fetched from the host, shown and tracked.
        assertEquals(4, more.getIntExtra("view_type", 0));
        WebView wall = Robolectric.buildActivity(AdActivity.class, more).setup().get().findViewById(R.id.ralvodex_webView);
        // The URL is checked first and the file is awaited afterwards, as the file arrives from
        // the host asynchronously.
        assertEquals("file:///" + AdConfig.htmlDir + File.separator + "morewall.htm", shadowOf(wall).getLastLoadedUrl());
        until(() -> new File(AdConfig.htmlDir, "morewall.htm").isFile());
        assertTrue(tracked("more", "show"));

        // Home: template by templateMode (1 -> _1), no video, closes itself after 8 s.
        agent.setPage("home");
        Activity home = Robolectric.buildActivity(AdActivity.class, shadowOf(AppStart.mApp).getNextStartedActivity()).setup().get();
        assertEquals("p_i_1", home.findViewById(R.id.ralvodex_adLayout).getTag());
        assertNull(home.getWindow().getDecorView().findViewById(R.id.ralvodex_youtubePlayerView));
        // Worked timing: 7.8 s of idle leaves the activity open, and 0.4 s more reaches 8.2 s,
        // past the 8 s self-close.
        Harness.idle(7800);
        assertFalse(home.isFinishing());
        Harness.idle(400);
        assertTrue(home.isFinishing());
    }

    /**
     * Waits for offer data and the offerwall file, then sends an install task with action offer
     * through gotoAction. The resulting AdActivity has view_type 2 and loads offerwall.htm from
     * htmlDir.
     */
    @Test
    public void offerClickOpensOfferWall() {
        until(() -> AdDataRepository.hasAd("offer") && new File(AdConfig.htmlDir, "offerwall.htm").isFile());
        SelfAdData offer = new SelfAdData();
        offer.tasktype = "install";
        offer.action = "offer";
        offer.pkgname = "com.example.words";
        AdActionHelper.gotoAction(AppStart.mApp, offer, "offer");
        Intent wall = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertEquals(2, wall.getIntExtra("view_type", 0));
        WebView view = Robolectric.buildActivity(AdActivity.class, wall).setup().get().findViewById(R.id.ralvodex_webView);
        assertEquals("file:///" + AdConfig.htmlDir + File.separator + "offerwall.htm", shadowOf(view).getLastLoadedUrl());
        assertTrue(tracked("offer", "show"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutCloseModeAndCloseDelayOne() {
        until(() -> AdDataRepository.hasAd("interstitial"));
        // interstitial_l lists l_i_1 (needs a landscape image: skipped) then l_i_3; closeDelay 2000, closeMode 2.
        FrameLayout ad = showInterstitial();
        assertEquals("l_i_3", ad.getTag());
        int before = ad.getChildCount();
        // By the rule of the portrait case, closeDelay 2000 gives 1 to 2 s; 0.9 s is before the
        // earliest, and 0.9 + 1.2 = 2.1 s is after the latest.
        Harness.idle(900);
        assertEquals(before, ad.getChildCount());
        Harness.idle(1200);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) ad.getChildAt(before).getLayoutParams()).gravity);

        // closeDelay 1 gives no delay (and no crash): the button is there once setup has run the looper.
        AdConfigHolder.getInstance().getLayout("interstitial_l").closeDelay = 1;
        ad = showInterstitial();
        // No idle comes between: the button must exist right after setup. before still applies
        // because the same layout has the same initial children.
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) ad.getChildAt(before).getLayoutParams()).gravity);
    }

    /**
     * Receivers are registered for ids A and B, and broadcasts go to A's click, B's dismiss and an
     * unregistered id C. The result is exactly A clicked then B closed: actions route by the id
     * after the colon, and an unknown id reaches no listener.
     */
    @Test
    public void receiversRouteByUniqueId() {
        List<String> got = new ArrayList<>();
        new InterstitialReceiver(AppStart.mApp, "A", null, recorder(got, "A")).register();
        new InterstitialReceiver(AppStart.mApp, "B", null, recorder(got, "B")).register();
        for (String action : new String[]{"interstitial.clicked:A", "interstitial.dismissed:B", "interstitial.displayed:C"}) {
            // An action is the package name, a dot, the event, a colon and the unique id.
            AppStart.mApp.sendBroadcast(new Intent(PKG + "." + action));
        }
        Harness.idle(100);
        assertEquals(List.of("A clicked", "B closed"), got);
    }

    /**
     * Builds the interstitial intent directly (view_type 1, an id and the main page) instead of
     * going through the agent, and returns the ad layout after setup.
     */
    private FrameLayout showInterstitial() {
        Intent i = new Intent(AppStart.mApp, AdActivity.class).putExtra("view_type", 1)
                .putExtra("unique_id", "u").putExtra("page", "main");
        return Robolectric.buildActivity(AdActivity.class, i).setup().get().findViewById(R.id.ralvodex_adLayout);
    }

    /**
     * Records each callback as the id followed by the event, so the order of routing can be
     * asserted.
     */
    private static AdListener recorder(List<String> got, String id) {
        return new AdListener() {
            @Override public void onAdClicked(AdLoadable ad) { got.add(id + " clicked"); }
            @Override public void onAdClosed(AdLoadable ad) { got.add(id + " closed"); }
            @Override public void onAdShown(AdLoadable ad) { got.add(id + " shown"); }
            @Override public void onAdFailed(AdLoadable ad, AdErrorCode code) { got.add(id + " failed"); }
        };
    }

    /** Loads an agent as the mediation does, recording its events. */
    private void load(AdAdapter agent) {
        // Replacing state sends every agent callback into events; an error entry carries its
        // message text.
        agent.state = new AdsListener() {
            @Override public void notifyLoaded(AdBase b) { events.add("loaded"); }
            @Override public void notifyShown(AdBase b) { events.add("shown"); }
            @Override public void notifyClicked(AdBase b) { events.add("clicked"); }
            @Override public void notifyClosed(AdBase b) { events.add("closed"); }
            @Override public void notifyError(AdBase b, String m, Exception e) { events.add("error " + m); }
        };
        agent.load(agent.getAdBase());
    }

    /**
     * Up to 100 rounds of 100 ms looper idle and 30 ms real sleep, then one final check, so a
     * timeout fails with the message.
     */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Harness.idle(100);
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * True if DataAgent has recorded an event with this type and event name whose source is
     * fineadboost.
     */
    private static boolean tracked(String type, String event) {
        for (Map<String, String> e : DataAgent.getEvents()) {
            if (type.equals(e.get("type")) && event.equals(e.get("event")) && "fineadboost".equals(e.get("source"))) return true;
        }
        return false;
    }

    /**
     * Counts the saved tasks for a package in the taskAdDatas list cached by AppStart; throws
     * NullPointerException when nothing is cached under that key.
     */
    private static int savedTasks(String pkgname) {
        int n = 0;
        for (Object t : (List<?>) AppStart.cache.getSerializable("taskAdDatas")) {
            if (pkgname.equals(((TaskData) t).pkgname)) n++;
        }
        return n;
    }

    /**
     * Sets a static field of AdDataRepository by reflection; passing null as the target works only
     * because the field is static.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = AdDataRepository.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

package ads.mediation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroren.nodraw3d.Harness;
import com.cyroren.nodraw3d.core.App;
import com.cyroren.nodraw3d.ui.activity.MainActivity;
import com.fineboost.core.plugin.AppStart;
import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.pixel.coloring.color.by.number.R;
import com.ralvodex.sdk.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import ads.cache.AdConfigService;
import ads.core.AdManager;
import ads.core.AdsAgent;
import server.StandInServer;

/** The ad library through the facade the app calls, with the admob stand-in serving every type. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private StandInServer host;
    private Activity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // The library keeps process-wide singletons: start each test from a fresh manager and no fetch.
        Field f = AdManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        Field l = AdManager.class.getDeclaredField("eventListener");
        l.setAccessible(true);
        Object appListener = l.get(AdManager.getInstance()); // set by App.onCreate before this runs
        f.set(null, null);
        AdManager.getInstance().setEventListener((com.ralvodex.ads.AdEventListener) appListener);
        AdConfigService.lastUpdateTime = 0;
        Field r = AdConfigService.class.getDeclaredField("isRequesting");
        r.setAccessible(true);
        r.set(AdConfigService.getInstance(), false);
        AdConfigService.getInstance().showLimitByType.clear();
        AdConfigService.getInstance().loadLimitByType.clear();
        AdConfigService.getInstance().adLastTimeMap.clear();
        host = Harness.server("adconfig-data");
        System.setProperty("ads.config.base", host.baseUrl());
        controller = Harness.launch();
        activity = controller.get();
        // AdSdk.setMode(3): the first loads start on a timer 3 s (real time) after the config
        long end = System.nanoTime() + 20_000_000_000L;
        while (!loaded() && System.nanoTime() < end) {
            Harness.idle(100);
            Thread.sleep(20);
        }
        Harness.idle(1000);
    }

    private static boolean loaded() {
        AdManager m = AdManager.getInstance();
        return m.videoAdapters.size() > 0 && m.interstitialAdapters.size() > 0
                && m.bannerAdapters.size() > 1 && m.nativeAdapters.size() > 1;
    }

    @After
    public void stop() {
        host.stop();
        System.clearProperty("ads.config.base");
    }

    /** The placeholder ad screen of the network stand-in, or null. */
    private static Dialog adScreen() {
        Dialog ad = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == Dialog.class) ad = d;
        return ad;
    }

    private static Dialog closeAd() {
        Dialog d = adScreen();
        assertNotNull(d);
        assertTrue(d.isShowing());
        d.dismiss();
        Harness.idle(300);
        return d;
    }

    @Test
    public void initFetchesConfigCachesItAndLoadsEveryType() {
        String cached = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
        assertTrue(cached.contains("\"adopt\""));
        assertEquals("101", AppStart.cache.getString("ADS_STRATEGY_ID"));
        AdManager m = AdManager.getInstance();
        for (String type : new String[]{"banner", "interstitial", "video", "native", "splash"}) {
            assertNotNull(type, m.getReadyAdapter(type, "main"));
        }
        // host down: the cached config still drives the next init
        host.stop();
        AdConfigService.lastUpdateTime = 0;
        AdConfigService.getInstance().adsByType.clear();
        AdManager.getInstance().init();
        Harness.idle(1500);
        assertNotNull(AdConfigService.getInstance().adsByType.get("video".hashCode()));
        // the failed fetch leaves the cached copy as it was
        assertEquals(cached, AppStart.cache.getString("LAST_AD_CONFIG_DATA"));
    }

    @Test
    public void rewardedVideoRewardReachesTheAppCallback() {
        AtomicInteger done = new AtomicInteger();
        App.getInstance().registerAdCallback(done::incrementAndGet);
        assertTrue(Ads.isRewardedVideoReady("main"));
        Ads.showRewardedVideo("main");
        Harness.idle(500);
        closeAd();
        assertEquals(1, done.get());
        // the shown video is used up: a new one loads
        Harness.idle(1500);
        assertTrue(Ads.isRewardedVideoReady("main"));
    }

    @Test
    public void gameInterstitialFollowsGateAndFrequency() throws Exception {
        com.cyroren.nodraw3d.ad.manager.AdManager.showInterstitial(); // new user: first call only arms the 30 s gate
        Harness.idle(300);
        assertNull(adScreen());
        Field gate = App.class.getDeclaredField("lastInterstitialTime");
        gate.setAccessible(true);
        gate.set(App.getInstance(), 0L); // as if 30 s had passed
        com.cyroren.nodraw3d.ad.manager.AdManager.showInterstitial();
        Harness.idle(500);
        closeAd();
        Harness.idle(1500); // reloaded
        // frequency "start:1,len:2" inside ad_gap: after a show, only every 2nd trigger shows
        AdsAgent.showInterstitial("game");
        Harness.idle(500);
        assertFalse(adScreen().isShowing());
        AdsAgent.showInterstitial("game");
        Harness.idle(500);
        closeAd();
    }

    @Test
    public void bannerAtBottomWithHeightAndHide() throws Exception {
        assertEquals(50f, Ads.getBannerHeight(), 0.01f);
        Ads.showBanner(activity, Gravity.BOTTOM);
        Harness.idle(500);
        View banner = Harness.bannerView();
        assertNotNull(banner);
        assertTrue(banner.isAttachedToWindow());
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        }
        Ads.hideBanner(activity);
        Harness.idle(500);
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void homeListAdCellShowsTheNativeAdFittedAndReportsItShown() {
        com.cyroren.nodraw3d.ui.view.HomeRecyclerView list = activity.findViewById(R.id.home_recycler_id);
        NativeAdWrapAdapter wrap = (NativeAdWrapAdapter) list.getAdapter();
        com.ralvodex.nads.model.AdsData d = AdConfigService.getInstance().adsByType.get("native".hashCode()).get(0);
        String key = "native_admob_" + d.adId + "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        list.checkAdLoaded(); // the home page checks again 3 s after it shows
        assertTrue(list.isAdLoaded());
        assertEquals(NativeAdWrapAdapter.VIEW_TYPE_AD, wrap.getItemViewType(5));
        list.scrollToPosition(5);
        Harness.idle(500);
        ViewGroup cell = (ViewGroup) list.findViewHolderForAdapterPosition(5).itemView;
        View ad = cell.getChildAt(0);
        assertTrue(((ViewGroup) ad).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(ad.getWidth() > cell.getWidth());
        assertTrue(ad.getWidth() * ad.getScaleX() <= cell.getWidth() + 1);
        assertTrue(ad.getHeight() * ad.getScaleY() <= cell.getHeight() + 1);
        assertEquals(1, AppStart.cache.getInt(key, 0)); // shown once, in the cell it stays in
        // an interstitial hides the showing native ad and it comes back when the interstitial closes
        AdsAgent.showInterstitial("home");
        Harness.idle(500);
        assertEquals(View.GONE, ad.getVisibility());
        closeAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void gameBannerComesBackAfterAnInterstitialOnceTheHomeListHasShownItsNativeAd() throws Exception {
        com.cyroren.nodraw3d.ui.view.HomeRecyclerView list = activity.findViewById(R.id.home_recycler_id);
        list.checkAdLoaded();
        list.scrollToPosition(5); // the native ad cell is shown
        Harness.idle(500);
        Field gate = App.class.getDeclaredField("lastInterstitialTime");
        gate.setAccessible(true);
        gate.set(App.getInstance(), 0L); // as if the 30 s gate had passed
        MainActivity a = (MainActivity) activity;
        a.unityPostCall();
        a.gotoGameView(0, 0, true); // the game replaces the home page; its interstitial shows
        Harness.idle(1000);
        closeAd();
        Harness.until(() -> { // the banner asked for behind the interstitial is retried every 5 s
            View banner = Harness.bannerView();
            return banner != null && banner.isAttachedToWindow() && banner.getVisibility() == View.VISIBLE;
        });
        a.onBackPressed(); // home again: the ad cell shows the ad again, which counts as showing again
        Harness.idle(1000);
        assertNotNull(AdManager.getInstance().showingAdapters.get("native".hashCode()));
        assertTrue(((ads.adapter.BannerAdapter) AdManager.getInstance().showingAdapters.get("native".hashCode())).getView().isShown());
    }

    private static AdConfigService config(String adopt, String adctrl) {
        AppStart.cache.put("LAST_AD_CONFIG_DATA", "{\"adopt\":{" + adopt + "},\"adctrl\":{" + adctrl + "}}");
        assertTrue(AdConfigService.getInstance().loadLastConfig());
        return AdConfigService.getInstance();
    }

    @Test
    public void configRulesOrderWeighAndFilterSources() {
        String nets = "\"interstitial\":{\"adnet\":["
                + "{\"name\":\"admob\",\"placement_id\":\"a\",\"score\":900,\"max_impressions\":[{\"value\":1}]},"
                + "{\"name\":\"facebook\",\"placement_id\":\"f\",\"score\":5,\"priority\":[{\"value\":3},"
                + "{\"value\":9,\"condition\":\"type_in(video)\"}]},"
                + "{\"name\":\"vungle\",\"placement_id\":\"v_p\",\"score\":-1}]}";
        AdConfigService c = config(nets, "\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\"}],"
                + "\"close_show\":[{\"condition\":\"page_in(game)\",\"value\":\"admob\"}],"
                + "\"close_load\":[{\"condition\":\"type_in(interstitial)\",\"value\":\"facebook\"}],"
                + "\"close_mutex\":[{\"condition\":\"page_in(level)\",\"value\":\"interstitial:banner\"}]");
        java.util.List<com.ralvodex.nads.model.AdsData> list = c.adsByType.get("interstitial".hashCode());
        // priority*10000+score: facebook (3, its video-only 9 not applying) before admob; negative score dropped
        assertEquals(2, list.size());
        assertEquals("facebook", list.get(0).name);
        assertEquals(3, list.get(0).current_priority);
        assertEquals(3, list.get(1).current_impressions.max_impressions); // caps are at least 3
        // weight "platform:self" 100:0 always platform, never self
        assertTrue(c.canShowAd("interstitial", "game"));
        assertFalse(c.canShowSelfAd("interstitial", "game"));
        // close_show filters by page, close_load by type
        assertFalse(ads.cache.AdFilter.getInstance().isAllowed("interstitial", "game", "admob"));
        assertTrue(ads.cache.AdFilter.getInstance().isAllowed("interstitial", "home", "admob"));
        c.updateCloseLoadNets("interstitial");
        assertFalse(ads.cache.AdCtrlManager.getInstance().isNotExcluded("interstitial", "x", "facebook"));
        c.updateCloseLoadNets("banner");
        assertTrue(ads.cache.AdCtrlManager.getInstance().isNotExcluded("banner", "x", "facebook"));
        // mutex: banner waits while an interstitial shows, unless close_mutex opens it for the page
        AdManager.getInstance().showingAdapters.put("interstitial".hashCode(), AdManager.getInstance().interstitialAdapters.valueAt(0));
        assertFalse(ads.cache.AdMutex.getInstance().isPlacementAllowed("banner", "game"));
        assertTrue(ads.cache.AdMutex.getInstance().isPlacementAllowed("banner", "level"));
        AdManager.getInstance().showingAdapters.clear();
        // weight draw: 0:1 never platform, 1:1 both ways
        config(nets, "\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"0:1\"}]");
        assertFalse(c.canShowAd("interstitial", "game"));
        config(nets, "\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"1:1\"}]");
        java.util.Set<Boolean> seen = new java.util.HashSet<>();
        for (int i = 0; i < 200; i++) seen.add(c.canShowAd("interstitial", "game"));
        assertEquals(2, seen.size());
    }

    @Test
    public void switchBackFromBackgroundShowsNoInterstitialAsTheAppLeavesItOff() throws Exception {
        // App.onCreate's Ads.setVersionCheckEnabled(false) is the version check: nothing in the app turns the switch-in on
        assertFalse(com.ralvodex.ads.common.AdCommonConfig.interstitialOnResume);
        Field pending = AdsAgent.class.getDeclaredField("interstitialPending");
        pending.setAccessible(true);
        pending.set(null, false);
        controller.pause();
        // what the window reports when the app goes to the background
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        assertTrue((Boolean) pending.get(null)); // the container saw the trip, nothing was showing
        controller.resume();
        Harness.idle(500);
        assertNull(adScreen());
        // each resume's container replaces the earlier one on the window
        assertEquals(1, decorChildren(com.ralvodex.nads.view.AdContainerView.class));
    }

    private int decorChildren(Class<?> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) if (type.isInstance(decor.getChildAt(i))) n++;
        return n;
    }

    @Test
    public void activityStopRestartAndDestroyRunTheMatchingManagerHooks() {
        // the native ad layer leaves the window on stop and comes back on restart
        assertEquals(1, decorChildren(android.widget.RelativeLayout.class));
        AdsAgent.onStop(activity);
        assertEquals(0, decorChildren(android.widget.RelativeLayout.class));
        AdsAgent.onRestart(activity);
        assertEquals(1, decorChildren(android.widget.RelativeLayout.class));
        // destroy releases the adapters (their destroy hook), it does not just pause them
        StringBuilder hooks = new StringBuilder();
        AdManager.getInstance().rewardAdapters.put(1, new ads.adapter.AdAdapter() {
            public boolean checkReady() { return false; }
            public String getNetworkName() { return "test"; }
            public void onAdClose() { hooks.append("pause "); }
            public void onAdShow() { hooks.append("destroy "); }
        });
        AdsAgent.onDestroy(activity);
        assertEquals("destroy ", hooks.toString());
    }

    /** A partly bundled SDK: its marker class is there but cannot be initialised. */
    static class BrokenSdkClass {
        static { if (true) throw new IllegalStateException("missing dependency"); }
    }

    @Test
    public void platformWhoseMarkerClassFailsToLoadCountsAsAbsent() throws Exception {
        java.lang.reflect.Method present = ads.core.AdPlatformDetector.class.getDeclaredMethod("isClassPresent", String.class);
        present.setAccessible(true);
        assertEquals(false, present.invoke(null, BrokenSdkClass.class.getName()));
        assertEquals(false, present.invoke(null, BrokenSdkClass.class.getName())); // then NoClassDefFoundError
    }

    @Test
    public void inMobiInterstitialShowsClosesReloadsAndShowsAgain() {
        config("\"interstitial\":{\"adnet\":[{\"name\":\"inmobi\",\"placement_id\":\"acc_1001\",\"score\":50}]}",
                "\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\"}]");
        AdManager.getInstance().loadAd("interstitial", "test");
        Harness.idle(1500);
        for (int i = 0; i < 2; i++) {
            AdsAgent.showInterstitial("home");
            Harness.idle(500);
            closeAd();
            Harness.idle(1500); // used up when shown: the library loads the next one
        }
    }

    private static void settle() throws InterruptedException {
        Harness.idle(500);
        Thread.sleep(150); // the win/loss notice runs on its own thread
        Harness.idle(500);
    }

    @Test
    public void facebookBidWinsUnlessAReadyHigherSourceOutranksIt() throws Exception {
        String admob = "\"interstitial\":{\"adnet\":[{\"name\":\"admob\",\"placement_id\":"
                + "\"ca-app-pub-0000000000000000/1000000003\",\"score\":";
        AdManager m = AdManager.getInstance();
        config(admob + "0.5},{\"name\":\"fbidding\",\"placement_id\":\"fb_win\",\"score\":50}]}", "");
        m.loadBiddingAdapter("interstitial"); // first call starts the audience SDK
        settle();
        m.loadBiddingAdapter("interstitial");
        settle();
        app.ads.bidding.facebook.video.FbiddingInterstitial win =
                (app.ads.bidding.facebook.video.FbiddingInterstitial) m.findBiddingAdapter("interstitial");
        assertTrue(win.isReady("x")); // bid won: its ad was loaded
        // the ready admob source now scores above the bid (price 1.0): the bid loses and is dropped
        config(admob + "900},{\"name\":\"fbidding\",\"placement_id\":\"fb_lose\",\"score\":50}]}", "");
        m.loadBiddingAdapter("interstitial");
        settle();
        app.ads.bidding.facebook.video.FbiddingInterstitial lose =
                (app.ads.bidding.facebook.video.FbiddingInterstitial) m.findBiddingAdapter("interstitial");
        assertNotSame(win, lose);
        assertFalse(lose.isReady("x"));
        assertTrue(lose.bidResponses.isEmpty());
        assertFalse(AdManager.canBidByType.get("interstitial"));
    }

    @Test
    public void shownAdIsReportedAndCountedForTheDay() {
        // the event tokens come from the app config the core fetched from the host when the library started
        int before = com.fineboost.analytics.platform.AdjustPla.getTrackedTokens().size();
        com.ralvodex.nads.model.AdsData d = AdConfigService.getInstance().adsByType.get("video".hashCode()).get(0);
        String key = "video_admob_" + d.adId + "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        int shown = AppStart.cache.getInt(key, 0);
        Ads.showRewardedVideo("main");
        Harness.idle(500);
        closeAd();
        java.util.List<String> t = com.fineboost.analytics.platform.AdjustPla.getTrackedTokens();
        assertEquals(java.util.Collections.singletonList("tok_show"), t.subList(before, t.size()));
        assertEquals(shown + 1, AppStart.cache.getInt(key, 0));
    }

    @Test
    public void loadTimesOutAfter30sIsRetriedAfter60sAndExpiresAfterAnHour() {
        AdConfigService c = config("\"interstitial\":{\"adnet\":[{\"name\":\"admob\",\"placement_id\":\"t1\",\"score\":5}]}", "");
        com.ralvodex.nads.model.AdsData d = c.adsByType.get("interstitial".hashCode()).get(0);
        AdManager m = AdManager.getInstance();
        m.loadCachedAds("interstitial"); // the stand-in answers on the main looper: not run yet
        ads.adapter.AdAdapter a = m.getCachedAdapter(d);
        assertTrue(a.loadStarted);
        ads.cache.AdCacheManager cm = ads.cache.AdCacheManager.getInstance();
        java.util.List<com.ralvodex.ads.model.AdBase> failed = new java.util.ArrayList<>();
        // the library reads the wall clock (System.currentTimeMillis): age the recorded times instead
        d.adStartLoadTime -= 29_000;
        assertNull(cm.getAbleAds("interstitial", failed)); // still loading
        assertTrue(failed.isEmpty());
        d.adStartLoadTime -= 1_000;
        assertNull(cm.getAbleAds("interstitial", failed)); // timed out: failed, not retried yet
        assertTrue(failed.contains(d));
        assertFalse(a.loadStarted);
        d.lastLoadFailedTime -= 61_000;
        assertEquals(java.util.Collections.singletonList(d), cm.getAbleAds("interstitial", failed));
        assertTrue(failed.isEmpty());
        m.loadCachedAds("interstitial");
        Harness.idle(500);
        ads.cache.AdCtrlManager ctrl = ads.cache.AdCtrlManager.getInstance();
        assertTrue(d.adLoadedTime > 0);
        d.adLoadedTime -= 3_598_000;
        assertTrue(ctrl.isReady(d, a, "t"));
        d.adLoadedTime -= 2_000;
        assertFalse(ctrl.isReady(d, a, "t")); // an hour old: no longer offered
    }

    @Test
    public void ageDialogAsksOnceAndPassesTheAgeOn() {
        android.content.pm.ApplicationInfo info = org.robolectric.Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new android.os.Bundle();
        info.metaData.putString("SHOW_AGE_POLICY", "1");
        AppStart.cache.putBoolean("age_policy", true);
        com.ralvodex.sdk.AdSdk.init(activity, null);
        Harness.idle(300);
        Dialog age = ShadowDialog.getLatestDialog();
        android.widget.TextView birthday = age.findViewById(com.ralvodex.ads.R.id.ralvodex_birthday);
        age.findViewById(com.ralvodex.ads.R.id.ralvodex_yes).performClick();
        assertTrue(age.isShowing()); // no date yet
        birthday.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(com.ralvodex.ads.R.id.ralvodex_confim).performClick();
        assertTrue(picker.isShowing()); // both pickers still on "---"
        ((android.widget.NumberPicker) picker.findViewById(com.ralvodex.ads.R.id.ralvodex_numberPickerView)).setValue(91);
        ((android.widget.NumberPicker) picker.findViewById(com.ralvodex.ads.R.id.ralvodex_numberPickerView2)).setValue(1);
        picker.findViewById(com.ralvodex.ads.R.id.ralvodex_confim).performClick();
        assertFalse(picker.isShowing());
        assertTrue(birthday.getText().toString().contains("1990"));
        age.findViewById(com.ralvodex.ads.R.id.ralvodex_yes).performClick();
        assertFalse(age.isShowing());
        int years = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
        int told = com.fineboost.core.plugin.Constant.agreeChildren;
        assertTrue(told == years || told == years - 1); // born January 1990
        // the stored answer: the next start asks no more
        com.ralvodex.sdk.AdSdk.init(activity, null);
        Harness.idle(300);
        assertSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionCheckToastsOnlyWhenSwitchedOnAndOnce() {
        // App.onCreate switches it off with Ads.setVersionCheckEnabled(false)
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Version Error"));
        Ads.setVersionCheckEnabled(true);
        try {
            AdsAgent.init(activity);
            Harness.idle(300);
            // stand-in SDK versions differ from the expected ones
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Version Error"));
            int shown = ShadowToast.shownToastCount();
            AdsAgent.init(activity);
            Harness.idle(300);
            assertEquals(shown, ShadowToast.shownToastCount()); // checked once per process
        } finally {
            Ads.setVersionCheckEnabled(false);
        }
    }
}

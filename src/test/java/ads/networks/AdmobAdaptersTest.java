/*
 * Exercises the admob and adnative adapters through NetHarness, which is reset before each test.
 * Full-screen formats must go from load to close, and only video adds a reward. Banner and native
 * must hand out a view. An app-open ad that fails to show must still be able to load again.
 * Consent stored on an earlier launch must shape the ad request built after a restart. Every
 * format must report an error for an empty ad unit id.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdMob ("admob") and AdMob native ("adnative") adapters over the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void fullScreenFormatsShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("admob", "interstitial", "ca-app-pub-1/int"));
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("adnative", "interstitial", "ca-app-pub-1/nint"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("admob", "video", "ca-app-pub-1/rv"));
        // The splash format is the app-open ad, and like interstitial it records no reward.
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("admob", "splash", "ca-app-pub-1/open"));
    }

    @Test
    public void appOpenLoadsAgainAfterAFailedShow() {
        Events ev = new Events();
        ads.adapter.AdAdapter a = load("admob", "splash", "ca-app-pub-1/open2", ev);
        ready(a, 3000);
        com.fineboost.core.plugin.BaseAgent.currentActivity.finish(); // no activity left to show it on
        show(a, "home");
        // The same adapter is reloaded with its own AdBase after the failed show, and idle gives
        // that load time to finish before the list is read.
        a.load(a.getAdBase());
        idle(300);
        // The error comes from the show that had no activity, and the second loadStart and loaded
        // pair proves the adapter was not left stuck.
        assertEquals(asList("loadStart", "loaded", "error", "loadStart", "loaded"), ev.list);
    }

    @Test
    public void bannersAndNativesHandOutTheirAd() {
        Events ev = new Events();
        assertNotNull(banner("admob", "banner", "ca-app-pub-1/ban", ev));
        assertTrue(((ViewGroup) banner("adnative", "banner", "ca-app-pub-1/nban", ev)).getChildCount() > 0);
        assertTrue(((ViewGroup) banner("admob", "native", "ca-app-pub-1/rect", ev)).getChildCount() > 0);
        assertTrue(((ViewGroup) banner("adnative", "native", "ca-app-pub-1/nat", ev)).getChildCount() > 0);
        // All four calls share ev, so the list holds four loadStart and loaded pairs in call
        // order.
        assertEquals(asList("loadStart", "loaded", "loadStart", "loaded", "loadStart", "loaded", "loadStart", "loaded"), ev.list);
    }

    @Test
    public void consentStoredOnAnEarlierLaunchReachesTheAdRequestAfterARestart() throws Exception {
        // accepted on the launch that @Before started; a restart keeps the stored value and drops the process's
        // ad settings and its built request
        com.cyroren.nodraw3d.core.App.getInstance().setGdprAccepted(true);
        // Both runtime flags go back to false, as a restart leaves them, so only the value saved
        // by setGdprAccepted can carry the consent across.
        com.fineboost.core.plugin.Constant.agreePolicy = com.fineboost.core.plugin.Constant.confirm_gdpr = false;
        // The built request is cached in a private static field, so reflection clears it;
        // set(null, null) passes no target because the field is static.
        java.lang.reflect.Field built = ads.admob.nativead.AdRequestFactory.class.getDeclaredField("cachedRequest");
        built.setAccessible(true);
        built.set(null, null);
        // Restarting the harness after the cache is cleared makes the next banner load build a
        // fresh request from the stored consent.
        NetHarness.start();
        assertNotNull(banner("admob", "banner", "ca-app-pub-1/ban", new Events()));
        android.os.Bundle extras = ads.admob.nativead.AdRequestFactory.getAdRequest()
                .getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
        // With no extras bundle, or one without the npa key, the request is not marked for
        // non-personalised ads.
        assertTrue(extras == null || !extras.containsKey("npa"));
    }

    @Test
    public void emptyAdUnitIdReportsError() {
        for (String[] f : new String[][]{{"admob", "banner"}, {"adnative", "banner"}, {"admob", "native"}, {"adnative", "native"},
                {"admob", "interstitial"}, {"adnative", "interstitial"}, {"admob", "video"}, {"admob", "splash"}}) {
            // The network and format names together label the failing pair.
            assertEquals(f[0] + " " + f[1], asList("loadStart", "error"), loadEmpty(f[0], f[1], ""));
        }
    }
}

/*
 * Runs the "vungle" interstitial, video, banner and native adapters through NetHarness after
 * initialising the SDK once per test. Full-screen ads must report the usual event order, and
 * banner and native must each give a view holding one child. An empty placement part, as in
 * "vgApp_", must record a lone error for each of the four types.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.vungle.VungleInitializer;

/** Vungle adapters over the Vungle SDK stand-in; ad ids are "appId_placementId". */
@RunWith(RobolectricTestRunner.class)
public class VungleAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
        // as AdManager.initPlatform does once the config names vungle; loads before init are dropped
        source("vungle", "video", "vgApp_init");
        VungleInitializer.initVungle();
        // Idling 200 ms lets the init's callbacks land before any test starts a load.
        idle(200);
    }

    @Test
    public void interstitialAndVideoShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("vungle", "interstitial", "vgApp_INT"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("vungle", "video", "vgApp_VID"));
    }

    @Test
    public void bannerAndNativeHoldTheirAd() {
        for (String type : new String[]{"banner", "native"}) {
            Events ev = new Events();
            // The ad id carries the type name, such as vgApp_banner, so each type loads its own
            // placement.
            ViewGroup v = (ViewGroup) banner("vungle", type, "vgApp_" + type, ev);
            assertNotNull(type, v);
            assertEquals(type, 1, v.getChildCount());
            assertEquals(type, asList("loadStart", "loaded"), ev.list);
        }
    }

    @Test
    public void emptyPlacementReportsError() {
        for (String type : new String[]{"banner", "interstitial", "native", "video"}) {
            // Each type is the assertion message, so a failure names the adapter; none of the four
            // should record load start.
            assertEquals(type, asList("error"), loadEmpty("vungle", type, "vgApp_"));
        }
    }
}

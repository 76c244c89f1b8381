/*
 * Exercises the a4g adapters through NetHarness, which is reset before each test. Each case drives
 * an adapter by format name and ad unit id and compares the ordered event names it records.
 * Interstitial and video must run from load to close, and only video adds a reward. Banner and
 * native must hand back an ad. An empty id must end in an error right after the load starts.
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

/** AdMob-for-games ("a4g") adapters over the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class A4gAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndRewardedShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("a4g", "interstitial", "ca-app-pub-2/int"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("a4g", "video", "ca-app-pub-2/rv"));
    }

    @Test
    public void bannerAndNativeHandOutTheirAd() {
        Events ev = new Events();
        assertNotNull(banner("a4g", "banner", "ca-app-pub-2/ban", ev));
        // The native ad comes back as a ViewGroup, and it counts as handed out only if something
        // has been added into it.
        assertTrue(((ViewGroup) banner("a4g", "native", "ca-app-pub-2/nat", ev)).getChildCount() > 0);
        // Both calls share ev, so the list holds one loadStart and loaded pair for each call, in
        // call order.
        assertEquals(asList("loadStart", "loaded", "loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyAdUnitIdReportsError() {
        for (String type : new String[]{"banner", "native", "interstitial", "video"}) {
            // The format name is the assertion message, so a failure names the format whose
            // empty-id load did not report an error.
            assertEquals(type, asList("loadStart", "error"), loadEmpty("a4g", type, ""));
        }
    }
}

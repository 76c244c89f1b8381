/*
 * Runs the "smaato" interstitial and banner adapters through NetHarness. The interstitial must
 * load, show and close in order, and the banner must give a view with one child after load start
 * and loaded. An empty ad space still records load start before its error, unlike networks that
 * stop before load start.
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

/** Smaato adapters over the Smaato SDK stand-in; ad ids are "prefix_adSpaceId". */
@RunWith(RobolectricTestRunner.class)
public class SmaatoAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialShowsAndCloses() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("smaato", "interstitial", "sm_1301"));
    }

    @Test
    public void bannerBecomesReady() {
        Events ev = new Events();
        ViewGroup v = (ViewGroup) banner("smaato", "banner", "sm_1302", ev);
        assertNotNull(v);
        assertEquals(1, v.getChildCount());
        assertEquals(asList("loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyAdSpaceReportsError() {
        for (String type : new String[]{"banner", "interstitial"}) {
            // The double underscore in "sm__1" leaves the ad-space part after the prefix empty.
            assertEquals(type, asList("loadStart", "error"), loadEmpty("smaato", type, "sm__1"));
        }
    }
}

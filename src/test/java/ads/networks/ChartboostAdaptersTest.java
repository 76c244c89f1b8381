/*
 * Exercises the Chartboost adapters through NetHarness, which is reset before each test.
 * Interstitial and video must run from load to close, and only video adds a reward. The banner
 * must become ready and hand out a view, and it must load again on the same adapter. A location id
 * with nothing after its prefix must end in an error right after loadStart.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapter.AdAdapter;

/** Chartboost adapters over the Chartboost SDK stand-in (results come back through ChartboostHelper's delegate). */
@RunWith(RobolectricTestRunner.class)
public class ChartboostAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndVideoShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("chartboost", "interstitial", "cb_Level"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("chartboost", "video", "cb_Reward"));
    }

    @Test
    public void bannerBecomesReady() {
        Events ev = new Events();
        AdAdapter a = load("chartboost", "banner", "cb_Banner", ev);
        // ready waits up to the given limit and returns whether the adapter became ready.
        assertTrue(ready(a, 3000));
        assertNotNull(view(a));
        // a later load of the same banner slot starts again once the cache has completed
        a.load(a.getAdBase());
        idle(300);
        // The second loadStart and loaded pair shows that the reload of the same slot ran to
        // completion.
        assertEquals(asList("loadStart", "loaded", "loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyLocationReportsError() {
        for (String type : new String[]{"banner", "interstitial", "video"}) {
            // The id is the cb_ prefix with nothing after it, and each of the three formats must
            // treat it as an empty location.
            assertEquals(type, asList("loadStart", "error"), loadEmpty("chartboost", type, "cb_"));
        }
    }
}

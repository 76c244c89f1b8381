/*
 * Exercises the Facebook waterfall adapters through NetHarness, which is reset before each test.
 * Interstitial and video must run from load to close, and only video adds a reward. The banner
 * must hand out a view after one clean load. An empty placement must end in an error right after
 * loadStart.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook Audience Network waterfall adapters ("facebook") over the AN stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndRewardedShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("facebook", "interstitial", "111_int"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("facebook", "video", "111_rv"));
    }

    @Test
    public void bannerBecomesReady() {
        Events ev = new Events();
        assertNotNull(banner("facebook", "banner", "111_ban", ev));
        // The whole list is compared here, so no event may follow loaded for the banner.
        assertEquals(asList("loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyPlacementReportsError() {
        for (String type : new String[]{"banner", "interstitial", "video"}) {
            // The format name labels the assertion, so a failure shows which format accepted the
            // empty placement.
            assertEquals(type, asList("loadStart", "error"), loadEmpty("facebook", type, ""));
        }
    }
}

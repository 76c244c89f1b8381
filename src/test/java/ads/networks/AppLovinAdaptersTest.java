/*
 * Exercises the AppLovin adapters through NetHarness, which is reset before each test.
 * Interstitial and video must run from load to close, and only video adds a reward. A shown
 * interstitial must not count as ready again. The banner must hand out a view. A zone-bound format
 * must fail when its zone is empty.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapter.AdAdapter;

/** AppLovin adapters over the AppLovin SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndVideoShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("applovin", "interstitial", "zoneInt"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("applovin", "video", "zoneRv"));
    }

    @Test
    public void interstitialIsNotReadyAgainOnceShown() {
        Events ev = new Events();
        AdAdapter a = load("applovin", "interstitial", "zoneOnce", ev);
        ready(a, 3000);
        show(a, "game");
        closeScreen();
        // Once the screen has closed, the used ad reports not ready.
        assertFalse(a.isReady(""));
        show(a, "game"); // the used ad is not shown a second time
        // The list ends at closed: a second shown here would mean the used ad was played again.
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), ev.list);
    }

    @Test
    public void bannerBecomesReady() {
        Events ev = new Events();
        assertNotNull(banner("applovin", "banner", "zoneBan", ev));
        // Only the first two events are compared; anything the banner records after loaded is not
        // checked.
        assertEquals(asList("loadStart", "loaded"), ev.list.subList(0, 2));
    }

    @Test
    public void emptyZoneReportsError() {
        // (the banner loads AppLovin's default zone: it takes no zone id)
        for (String type : new String[]{"interstitial", "video"}) {
            // Only the second event is read, so each format must fail straight after loadStart,
            // and any later events are ignored.
            assertEquals(type, "error", loadEmpty("applovin", type, "").get(1));
        }
    }
}

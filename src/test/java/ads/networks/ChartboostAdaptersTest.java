package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertNotNull(banner("chartboost", "banner", "cb_Banner", ev));
        assertEquals(asList("loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyLocationReportsError() {
        for (String type : new String[]{"banner", "interstitial", "video"}) {
            assertEquals(type, asList("loadStart", "error"), loadEmpty("chartboost", type, "cb_"));
        }
    }
}

package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapter.AdAdapter;
import app.ads.ironsource.IronSourceManager;

/** ironSource demand-only adapters: results come back through IronSourceManager's listener by instance id. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
        // as AdManager.initPlatform does once the config names ironsrc (app key = first id part)
        source("ironsrc", "video", "isKey_0");
        IronSourceManager.init();
    }

    @Test
    public void rewardedShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("ironsrc", "video", "isKey_6"));
    }

    @Test
    public void interstitialShowsOnceThenShowFails() {
        Events ev = new Events();
        AdAdapter a = load("ironsrc", "interstitial", "isKey_5", ev);
        assertTrue(ready(a, 3000));
        show(a, "game");
        assertTrue(closeScreen());
        show(a, "game");
        assertEquals(asList("loadStart", "loaded", "shown", "closed", "error"), ev.list);
        // an empty instance id falls back to instance "0", which no source names: never ready, no error
        assertEquals(asList("loadStart"), loadEmpty("ironsrc", "interstitial", "isKey_"));
    }
}

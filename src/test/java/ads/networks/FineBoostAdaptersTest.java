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

/** House-ad agents (AdFactory name "fineboost") over the FineSdk stand-in, which takes no placement id. */
@RunWith(RobolectricTestRunner.class)
public class FineBoostAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void rewardedShowAndClose() {
        // the house SDK's video listener has no open event
        assertEquals(asList("loadStart", "loaded", "rewarded", "closed"), fullScreen("fineboost", "video", "fine_2"));
    }

    @Test
    public void rewardedReportsAClickOnItsAd() throws Exception {
        Events ev = new Events();
        AdAdapter a = load("fineboost", "video", "fine_3", ev);
        // the house SDK reports a tap on its ad through the load listener
        java.lang.reflect.Field listener = a.getClass().getDeclaredField("adLoadListener");
        listener.setAccessible(true);
        ((com.fineboost.ads.AdLoadListener) listener.get(a)).onAdClick("click");
        assertEquals(asList("loadStart", "loaded", "clicked"), ev.list);
    }

    @Test
    public void interstitialShowsOnceThenShowFails() {
        Events ev = new Events();
        AdAdapter a = load("fineboost", "interstitial", "fine_1", ev);
        assertTrue(ready(a, 3000));
        show(a, "game");
        assertTrue(closeScreen());
        show(a, "game");
        assertEquals(asList("loadStart", "loaded", "shown", "closed", "error"), ev.list);
    }
}

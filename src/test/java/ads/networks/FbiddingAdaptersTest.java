package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapter.AdAdapter;
import ads.adapter.AdHolder;

/** Facebook bidding adapters ("fbidding") over the AN + BiddingKit stand-ins; AdManager's auction is played by the test. */
@RunWith(RobolectricTestRunner.class)
public class FbiddingAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    private static java.util.List<String> winAndShow(String type, String adId) {
        Events ev = new Events();
        AdAdapter a = load("fbidding", type, adId, ev);
        idle(500);
        AdHolder h = (AdHolder) a;
        // the mediation's auction: the bidder's best bid wins
        h.bindModel(h.getModel());
        assertTrue(type + " " + ev.list, ready(a, 3000));
        show(a, "game");
        assertTrue(closeScreen());
        return ev.list;
    }

    @Test
    public void aBidReportedLostIsNeverOfferedAgain() {
        for (String type : new String[]{"video", "interstitial"}) {
            Events ev = new Events();
            AdAdapter a = null;
            // four loads give at least three bids (the very first load only inits the bidding SDK)
            for (int i = 0; i < 4; i++) a = load("fbidding", type, "222_pool", ev);
            idle(300);
            AdHolder h = (AdHolder) a;
            // only the two best bids stay in the pool (the rest were reported lost); both lose the auction
            h.setModel(h.getModel());
            h.setModel(h.getModel());
            assertNull(type, h.getModel());
        }
    }

    @Test
    public void wonBidsShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), winAndShow("interstitial", "222_int"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), winAndShow("video", "222_rv"));
    }
}

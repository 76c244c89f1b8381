/*
 * Checks the "helium" interstitial and video adapters through NetHarness. Each full-screen run
 * must go load start, loaded, shown and closed, with a reward event before close for video. An id
 * whose placement part is empty must record no event at all.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Helium adapters over the Helium SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeliumAdaptersTest {

    /**
     * Launches MainActivity through Harness and runs its looper for about five seconds before each
     * test, so adapters are built on a started app.
     */
    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndRewardedShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("helium", "interstitial", "he_Inter"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("helium", "video", "he_Reward"));
    }

    @Test
    public void emptyPlacementStopsTheLoad() {
        // the adapters refuse an id with no placement before asking the SDK
        assertTrue(loadEmpty("helium", "interstitial", "he_").isEmpty());
        assertTrue(loadEmpty("helium", "video", "he_").isEmpty());
    }
}

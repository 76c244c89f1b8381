/*
 * Runs the "toutiao" interstitial and video adapters through NetHarness. It checks the full-screen
 * event order, with a reward before close for video, and that an empty code id such as "tt_"
 * records a lone error with no load start.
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

/** Pangle (toutiao) adapters over the Pangle SDK stand-in; ad ids are "appId_codeId". */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndVideoShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("toutiao", "interstitial", "tt_9001"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("toutiao", "video", "tt_9002"));
    }

    @Test
    public void emptyCodeIdReportsError() {
        for (String type : new String[]{"interstitial", "video"}) {
            // The type is passed as the assertion message to name the failing adapter.
            assertEquals(type, asList("error"), loadEmpty("toutiao", type, "tt_"));
        }
    }
}

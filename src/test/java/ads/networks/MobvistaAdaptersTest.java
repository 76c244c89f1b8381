/*
 * Runs the "mobvista" interstitial, video and banner adapters through NetHarness. Full-screen ads
 * must go load start, loaded, shown and closed, with rewarded before closed for video. A banner
 * must hand out a view holding exactly one child. An id whose unit part is empty must record only
 * an error, with no load start.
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

/** Mintegral adapters over the Mintegral SDK stand-in; ad ids are "prefix_placement_unit". */
@RunWith(RobolectricTestRunner.class)
public class MobvistaAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndRewardedShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("mobvista", "interstitial", "mv_p1_u1"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("mobvista", "video", "mv_p2_u2"));
    }

    @Test
    public void bannerBecomesReady() {
        Events ev = new Events();
        ViewGroup v = (ViewGroup) banner("mobvista", "banner", "mv_p3_u3", ev);
        assertNotNull(v);
        // After loading, the slot view must hold a single child, the banner itself.
        assertEquals(1, v.getChildCount());
        assertEquals(asList("loadStart", "loaded"), ev.list);
    }

    @Test
    public void emptyUnitReportsError() {
        for (String type : new String[]{"banner", "interstitial", "video"}) {
            // The type is the assertion message, so a failure names which of the three adapters
            // broke.
            assertEquals(type, asList("error"), loadEmpty("mobvista", type, "mv_p4_"));
        }
    }
}

/*
 * Drives the "inmobi" interstitial, video, banner and native adapters through NetHarness and
 * checks the listener events each one records. The tests cover the full-screen event order, that
 * banner and native hand out a view, and that a native ad counts a click only for a tap on its own
 * view. They also check that a banner reports shown only once it is attached, and that placement 0
 * stops the banner silently while the other three types record an error.
 */
package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.fineboost.core.plugin.BaseAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.adapter.AdAdapter;

/** InMobi adapters over the InMobi SDK stand-in; ad ids are "account_placement". */
@RunWith(RobolectricTestRunner.class)
public class InMobiAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void interstitialAndVideoShowAndClose() {
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("inmobi", "interstitial", "acc_1001"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("inmobi", "video", "acc_1002"));
    }

    @Test
    public void bannerAndNativeHandOutTheirAd() {
        Events ev = new Events();
        assertNotNull(banner("inmobi", "banner", "acc_1003", ev));
        // The native view is a container, so a child count above zero shows that the ad was placed
        // inside it.
        assertTrue(((ViewGroup) banner("inmobi", "native", "acc_1004", ev)).getChildCount() > 0);
        // Both adapters share one recorder, so the list holds two load-start and loaded pairs,
        // banner first.
        assertEquals(asList("loadStart", "loaded", "loadStart", "loaded"), ev.list);
    }

    @Test
    public void nativeCountsOneClickForATapOnItsAdAndNoneForAnotherView() {
        Events ev = new Events();
        AdAdapter a = load("inmobi", "native", "acc_1005", ev);
        ready(a, 3000);
        ViewGroup slot = (ViewGroup) view(a);
        ((android.view.View.OnClickListener) a).onClick(new android.view.View(slot.getContext()));
        slot.getChildAt(0).performClick();
        assertEquals(asList("loadStart", "loaded", "clicked"), ev.list);
    }

    @Test
    public void bannerOnScreenCountsAsShown() {
        Events ev = new Events();
        android.view.View view = banner("inmobi", "banner", "acc_1003", ev);
        assertFalse(ev.has("shown"));
        BaseAgent.currentActivity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        // Shown is expected only after the looper has run with the view attached to the activity's
        // content.
        idle(300);
        assertEquals(asList("loadStart", "loaded", "shown"), ev.list);
    }

    @Test
    public void placementZeroReportsError() {
        // InMobi placements are numbers: 0 is the empty one. The banner adapter skips it before the SDK.
        assertTrue(loadEmpty("inmobi", "banner", "acc_0").isEmpty());
        for (String type : new String[]{"native", "interstitial", "video"}) {
            // Passing type as the assertion message names the failing adapter; unlike the banner,
            // these three types record load start and then an error.
            assertEquals(type, asList("loadStart", "error"), loadEmpty("inmobi", type, "acc_0"));
        }
    }
}

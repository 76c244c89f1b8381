package ads.networks;

import static ads.networks.NetHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity Ads adapters: ad ids are "gameId_zoneId"; the first load inits the SDK through UnityAdsManager, whose
 * listener routes ready/start/finish back by zone id. One method: the SDK init is once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdaptersTest {

    @Before
    public void start() {
        NetHarness.start();
    }

    @Test
    public void emptyGameIdErrorThenInitRetriedAndAdsShow() {
        assertEquals(asList("error"), loadEmpty("unityads", "interstitial", "_z0"));
        // the next load with a game id inits the SDK at once
        assertEquals(asList("loadStart", "loaded", "shown", "closed"), fullScreen("unityads", "interstitial", "game1_zi"));
        assertEquals(asList("loadStart", "loaded", "shown", "rewarded", "closed"), fullScreen("unityads", "video", "game1_zv"));
    }
}

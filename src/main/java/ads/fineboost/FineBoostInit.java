/*
 * Starts the FineBoost SDK through FineSdk and keeps the result in a static flag that the
 * FineBoost agents check before loading.
 */
package ads.fineboost;

import com.fineboost.ads.AdInitResultListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.core.plugin.AppStart;

public class FineBoostInit {


    public static boolean initialized = false;

    /**
     * Only a success callback stops repeat calls; until it arrives, each call starts
     * initialization again.
     */
    public static void init() {
        if (initialized) {
            return;
        }

        FineSdk.getInstance().init(AppStart.mApp, null, new AdInitResultListener() {
            @Override
            public void onAdInitSuccess() {
                initialized = true;
            }

            @Override
            public void onAdInitFail(String message) {
                initialized = false;
            }
        });

    }
}

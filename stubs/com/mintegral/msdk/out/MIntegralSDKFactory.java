// Stand-in for Mintegral SDK's com.mintegral.msdk.out.MIntegralSDKFactory (one shared SDK object).
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static MIntegralSDK sdk;

    public static synchronized MIntegralSDK getMIntegralSDK() {
        if (sdk == null) sdk = new MIntegralSDK();
        return sdk;
    }
}

// Stand-in for Mintegral SDK's com.mintegral.msdk.MIntegralConstans (the one flag the adapters set).
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean IS_DOWANLOAD_FINSH_PLAY = false;
}

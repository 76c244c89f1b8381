// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code the stand-in uses for a request without an ad unit id (real: ERROR_CODE_INVALID_REQUEST). */
    public static final int INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noAdUnitId() {
        return new LoadAdError(INVALID_REQUEST, "Invalid request: missing ad unit id");
    }
}

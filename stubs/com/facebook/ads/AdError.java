// Stand-in for Facebook Audience Network SDK 6.2: AdError.
package com.facebook.ads;

public class AdError {
    /** Stand-in error for a request without a placement id. */
    public static final AdError NO_PLACEMENT = new AdError(1002, "Missing placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

// Stand-in for Vungle SDK's com.vungle.warren.error.VungleException (an error code with a message).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int AD_UNABLE_TO_PLAY = 10;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int INVALID_SIZE = 29;

    private final int exceptionCode;

    public VungleException(int code, String message) {
        super(message);
        this.exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

// Stand-in for InMobi SDK 9.x: InMobiAdRequestStatus.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /** Stand-in status for a request without a valid placement id. */
    static final InMobiAdRequestStatus INVALID_PLACEMENT = new InMobiAdRequestStatus("Invalid placement id");

    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

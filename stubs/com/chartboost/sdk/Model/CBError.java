// Stand-in for Chartboost SDK 8.1: CBError and its impression error codes.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        INVALID_LOCATION
    }
}

// Stand-in for Chartboost SDK 8.1: Events.ChartboostClickError.
package com.chartboost.sdk.Events;

public class ChartboostClickError {
    public final int code;

    public ChartboostClickError(int code) {
        this.code = code;
    }
}

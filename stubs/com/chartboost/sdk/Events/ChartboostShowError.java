// Stand-in for Chartboost SDK 8.1: Events.ChartboostShowError.
package com.chartboost.sdk.Events;

public class ChartboostShowError {
    public final int code;

    public ChartboostShowError(int code) {
        this.code = code;
    }
}

// Stand-in for Chartboost SDK 8.1: Events.ChartboostCacheError.
package com.chartboost.sdk.Events;

public class ChartboostCacheError {
    public final int code;

    public ChartboostCacheError(int code) {
        this.code = code;
    }
}

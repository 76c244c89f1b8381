// Stand-in for Chartboost SDK 8.1: Events.ChartboostCacheEvent.
package com.chartboost.sdk.Events;

public class ChartboostCacheEvent {
    public final String location;

    public ChartboostCacheEvent(String location) {
        this.location = location;
    }
}

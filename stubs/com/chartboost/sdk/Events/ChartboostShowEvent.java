// Stand-in for Chartboost SDK 8.1: Events.ChartboostShowEvent.
package com.chartboost.sdk.Events;

public class ChartboostShowEvent {
    public final String location;

    public ChartboostShowEvent(String location) {
        this.location = location;
    }
}

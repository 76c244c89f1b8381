// Stand-in for Chartboost SDK 8.1: Events.ChartboostClickEvent.
package com.chartboost.sdk.Events;

public class ChartboostClickEvent {
    public final String location;

    public ChartboostClickEvent(String location) {
        this.location = location;
    }
}

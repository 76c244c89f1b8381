// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): MediaContent.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}

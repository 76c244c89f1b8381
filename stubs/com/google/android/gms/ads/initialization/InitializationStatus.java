// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): InitializationStatus (type only).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

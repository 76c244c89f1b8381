// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): marker class looked up by name to detect the SDK.
package com.google.android.gms.ads;

public class AdActivity {
}

// Stand-in for Google Mobile Ads SDK 19.x: AdMobAdapter, used only as the key of a network-extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

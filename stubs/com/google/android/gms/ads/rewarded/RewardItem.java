// Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): rewarded.RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

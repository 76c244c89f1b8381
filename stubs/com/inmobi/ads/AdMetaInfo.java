// Stand-in for InMobi SDK 9.x: AdMetaInfo.
package com.inmobi.ads;

public class AdMetaInfo {
}

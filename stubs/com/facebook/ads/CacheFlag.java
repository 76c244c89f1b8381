// Stand-in for Facebook Audience Network SDK 6.2: CacheFlag.
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    NONE, VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}

// Stand-in for Facebook Audience Network SDK 6.2: Ad.
package com.facebook.ads;

public interface Ad {
}

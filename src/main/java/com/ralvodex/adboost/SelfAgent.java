package com.ralvodex.adboost;

/**
 * Marker looked up by name (ads.core.AdPlatformDetector) to tell that the self-ad library
 * ("fineadboost") is present.
 */
public final class SelfAgent {

    private SelfAgent() {
    }
}

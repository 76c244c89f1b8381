package com.ralvodex.adboost;

/**
 * Why an ad could not be loaded.
 */
public enum AdErrorCode {
    NO_FILL,
    NETWORK_ERROR
}

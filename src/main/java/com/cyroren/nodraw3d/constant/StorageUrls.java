package com.cyroren.nodraw3d.constant;

/**
 * Content server root. Both fields are assigned only by ConfigLoader after the signature check.
 */
public final class StorageUrls {

    /** Server root, ends with "/"; empty until the config is applied. */
    public static String baseUrl = "";

    public static int code = 0;

    private StorageUrls() {
    }
}

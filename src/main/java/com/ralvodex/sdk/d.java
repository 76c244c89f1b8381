package com.ralvodex.sdk;

/**
 * The same switch as d_2.e() under the name other callers use.
 */
public class d {

    public static boolean e() {
        return d_2.e();
    }
}

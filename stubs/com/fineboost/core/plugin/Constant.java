// Stand-in for com.fineboost.core.plugin.Constant of the fineboost core SDK (not on any registry):
// global settings of the app and its user.
package com.fineboost.core.plugin;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static String appkey = "";
    public static String cty = "";
    public static String language = "";
    public static String currentDomain = "";
    public static String pubid = "";
    public static String from = "";
    public static Map<String, String> channelMap = new HashMap<>();
    public static Map<String, MarketInfo> marketInfos = new HashMap<>();
    public static boolean agreePolicy = false;
    public static boolean confirm_gdpr = false;
    public static boolean isShowAgePolicy = true;
    /** The user's age; 0 until the age dialog sets it (treated as a child). */
    public static int agreeChildren = 0;
    public static long appStartTime = System.currentTimeMillis();

    /** Cache-busting value for request URLs: the current time in seconds. */
    public static String getUrlTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The full URL of a resource path on the given domain; absolute URLs pass unchanged. */
    public static String getUrlResource(String domain, String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://") || domain == null || domain.isEmpty()) {
            return path;
        }
        if (domain.endsWith("/") && path.startsWith("/")) {
            return domain + path.substring(1);
        }
        if (!domain.endsWith("/") && !path.startsWith("/")) {
            return domain + "/" + path;
        }
        return domain + path;
    }
}

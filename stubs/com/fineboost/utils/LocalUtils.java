// Stand-in for com.fineboost.utils.LocalUtils of the fineboost SDK (not on any registry): decodes
// the ad-config server's body. The stand-in codec is plain base64 of the UTF-8 text (the key is
// not used); a body that is not base64 (e.g. plain JSON) passes unchanged.
package com.fineboost.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LocalUtils {

    public static String decode(String data, String key) {
        if (data == null) {
            return null;
        }
        String text = data.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    public static String encode(String data, String key) {
        return data == null ? null : Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

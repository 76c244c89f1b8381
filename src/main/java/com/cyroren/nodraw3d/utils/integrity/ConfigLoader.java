/*
 * Reads decrypted config bytes as UTF-8, splits them at "@", and copies the first two parts into
 * static settings.
 */
package com.cyroren.nodraw3d.utils.integrity;

import com.cyroren.nodraw3d.constant.StorageUrls;
import com.cyroren.nodraw3d.unity.UnityConstants;

import java.nio.charset.Charset;

public final class ConfigLoader {
    private transient String[] parts;
    ConfigLoader(byte[] configData) {
        parts = new String(configData, Charset.forName("UTF-8")).split("@");
    }

    /**
     * Needs at least two parts and a non-empty first one; "x@y" sets code to 'x'|1 = 121.
     */
    void apply() {
        StorageUrls.baseUrl = parts[0];
        UnityConstants.targetObjectName = parts[1];
        StorageUrls.code = parts[0].charAt(0) | 0x01;
    }
}

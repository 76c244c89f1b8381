// Stand-in for com.fineboost.utils.MiscUtils of the fineboost SDK (not on any registry):
// reflection helpers.
package com.fineboost.utils;

import java.lang.reflect.Field;

public class MiscUtils {

    /** The value of a static String field, or null if the class or field is absent. */
    public static String getStringFieldValue(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getField(fieldName);
            Object value = field.get(null);
            return value == null ? null : value.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}

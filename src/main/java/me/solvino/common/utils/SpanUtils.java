/*
 * Parses Html into styled text by API level.
 */
package me.solvino.common.utils;

import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;

/**
 * Html text to styled text.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(@NonNull String html) {
        // API 24 added the flag overload; older devices use the deprecated one-argument call.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

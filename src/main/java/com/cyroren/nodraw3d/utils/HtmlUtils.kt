/*
 * Converts HTML text to a Spanned, passing flags 0 to Html.fromHtml from API 24 on.
 */
@file:JvmName("HtmlUtils")

package com.cyroren.nodraw3d.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

fun toSpanned(str: String): Spanned {
    return if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(str, 0) else Html.fromHtml(str)
}

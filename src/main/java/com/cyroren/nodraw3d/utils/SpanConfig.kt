package com.cyroren.nodraw3d.utils

import android.content.Context

object SpanConfig {

    private var spanCount = 2

    fun getSpanCount(): Int {
        return spanCount
    }

    fun initSpanCount(context: Context) {
        // Despite its name, this holds the language index. Until it is set, the index is 2, which
        // maps to English.
        spanCount = LanguageIndex.getLanguageIndex(context)
    }

}

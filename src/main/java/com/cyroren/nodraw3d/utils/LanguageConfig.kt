package com.cyroren.nodraw3d.utils

import android.content.Context

object LanguageConfig {

    private var languageIndex = 2

    fun getLanguageIndex(): Int {
        return languageIndex
    }

    fun initLanguageIndex(context: Context) {
        // Until it is set, the index is 2, which maps to English.
        languageIndex = LanguageIndex.getLanguageIndex(context)
    }

}

package com.cyroren.nodraw3d.bean

import androidx.annotation.Keep

/**
 * A category name in every supported language.
 */
@Keep
data class Category(
    var nameZhHK: String = "",
    var nameZhCN: String = "",
    var nameEng: String = "",
    var nameKoKR: String = "",
    var nameDe: String = "",
    var nameEs: String = "",
    var nameFr: String = "",
    var nameIt: String = "",
    var nameJp: String = "",
    var namePt: String = "",
    var nameRo: String = "",
    var nameRu: String = "",
    var nameUk: String = ""
)

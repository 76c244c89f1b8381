package com.cyroren.nodraw3d.utils

import com.cyroren.nodraw3d.bean.Category

/**
 * 根据当前语言设置选择显示的分类名称。
 *
 * 语言索引：0 繁体中文、1 简体中文、2 默认英文、3 韩文，以及 4~12 对应的多语言字段。
 * 对应的多语言字段为空时会回退到英文。
 */
fun Category.localizedCategoryName(): String {
    // Reads the index set by LanguageConfig.initLanguageIndex. Any value outside 0 to 12 throws.
    return when (LanguageConfig.getLanguageIndex()) {
        // Indices 0 to 3 have no English fallback, so an empty name is returned as is.
        0 -> nameZhHK
        1 -> nameZhCN
        2 -> nameEng
        3 -> nameKoKR
        4 -> if (nameDe == "") nameEng else nameDe
        5 -> if (nameEs == "") nameEng else nameEs
        6 -> if (nameFr == "") nameEng else nameFr
        7 -> if (nameIt == "") nameEng else nameIt
        8 -> if (nameJp == "") nameEng else nameJp
        9 -> if (namePt == "") nameEng else namePt
        10 -> if (nameRo == "") nameEng else nameRo
        11 -> if (nameRu == "") nameEng else nameRu
        12 -> if (nameUk == "") nameEng else nameUk
        else -> throw IllegalArgumentException("语言参数异常")
    }
}

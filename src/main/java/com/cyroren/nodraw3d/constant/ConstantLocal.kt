package com.cyroren.nodraw3d.constant

import com.cyroren.nodraw3d.bean.MaterialBean

/**
 * Models bundled with the app. Ids below PRESET_MODEL_COUNT have assets/preview/<id> and need no
 * download.
 */
object ConstantLocal {

    const val PRESET_MODEL_COUNT = 12

    // The built-in base list, newest first (mapId, tag, date); models_assets.data adds newer ones.
    private val LOCAL = arrayOf(intArrayOf(0, 0, 20200101))

    private val RECOMMEND = intArrayOf(1, 3, 5)

    fun getLocal(): MutableList<MaterialBean> =
        LOCAL.map { MaterialBean(it[0], it[1], it[2], 0, 0L) }.toMutableList()

    fun getRecommend(): MutableList<MaterialBean> =
        RECOMMEND.map { MaterialBean(it, 0, 20200110, 0, 0L) }.toMutableList()
}

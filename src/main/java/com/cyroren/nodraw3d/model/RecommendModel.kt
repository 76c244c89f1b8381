/*
 * Loads the recommended material list from an eight hour file cache or from the network, and
 * observeBeans passes the result through FutureDateFilter. fetchBeans picks the source: a fresh
 * cache is read directly, offline use falls back to any existing cache, and otherwise the response
 * is saved to the cache file and read back from it.
 */
package com.cyroren.nodraw3d.model

import android.text.format.DateUtils
import api.ApiService
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.core.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import data.DataSource
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import m9.c
import od.b_2
import util.NetUtils
import util.PathUtils

object RecommendModel : DataSource {
    private fun loadBeans(): c<List<MaterialBean>> {
        return c.e(this::fetchBeans)
    }

    private fun fetchBeans(): List<MaterialBean> {
        val cache = File(getCachePath())
        // The cache counts as fresh only when it is larger than 32 bytes and was modified under
        // eight hours ago.
        if (cache.exists() && cache.length() > 32 && cache.lastModified() + DateUtils.HOUR_IN_MILLIS * 8 > System.currentTimeMillis()) {
            return readBeans(cache)
        }
        if (!NetUtils.isNetworkAvailable(App.inst.applicationContext)) {
            if (!cache.exists()) {
                throw RuntimeException("Connection to server failure! Download Models List error")
            }
            return readBeans(cache)
        }
        val response = ApiService.recommendList().execute()
        // A null body gives an empty list and leaves the cache file as it was.
        val stream = response.a()?.byteStream() ?: return ArrayList()
        saveStream(stream, cache)
        return readBeans(cache)
    }


    private fun getCachePath(): String {
        return PathUtils.getCacheDir() + "/recommend_v1.json"
    }

    @Throws(FileNotFoundException::class)
    private fun readBeans(file: File): List<MaterialBean> {
        val reader = FileReader(file)
        return try {
            Gson().fromJson(reader, object : TypeToken<List<MaterialBean>>() {}.type)
        } finally {
            b_2.a(reader)
        }
    }

    fun observeBeans(): c<List<MaterialBean>> {
        return loadBeans().i(FutureDateFilter::invoke)
    }


    /**
     * Only the head is checked: a head dated after currentDate() empties the whole list; otherwise
     * the list passes through unchanged.
     */
    private object FutureDateFilter : kotlin.jvm.functions.Function1<List<MaterialBean>, List<MaterialBean>> {
        override fun invoke(beans: List<MaterialBean>): List<MaterialBean> {
            if (beans.size > 0 && beans[0].date > currentDate()) {
                return ArrayList()
            }
            return beans
        }
    }
}

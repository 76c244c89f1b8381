/*
 * Loads topics from an eight hour file cache, from a stale cache when offline, or from the
 * network, parsing them with TopicEntityDeserializer and dropping future-dated entries. The date
 * filter runs on every read rather than before saving, so cached topics show up once their date
 * arrives without a refetch. Offline with no cache file, fetchTopics throws.
 */
package com.cyroren.nodraw3d.model

import android.text.format.DateUtils
import api.ApiService
import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.bean.deserializer.TopicEntityDeserializer
import com.cyroren.nodraw3d.core.App
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import data.DataSource
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import m9.c
import od.b_2
import util.NetUtils
import util.PathUtils

object TopicsModel : DataSource {

    /**
     * Treats the list as newest first and returns a view from the first topic not after
     * currentDate(). Dates future, future, due give index 2, and a list with no due topic gives an
     * empty view.
     */
    private fun filterByDate(list: List<TopicEntity>): List<TopicEntity> {
        val currentKey = currentDate()
        var startIndex = list.size
        for (i in list.indices) {
            val d = list[i].date
            if (d <= currentKey) {
                startIndex = i
                break
            }
        }

        return list.subList(startIndex, list.size)
    }

    private fun getCachePath(): String {
        return PathUtils.getCacheDir() + "/topics_v1.json"
    }


    @Throws(IOException::class)
    private fun fetchTopics(): List<TopicEntity>? {
        val cache = File(getCachePath())

        if (cache.exists() && cache.length() > 32) {
            val expiryTime = cache.lastModified() + DateUtils.HOUR_IN_MILLIS * 8
            val currentTime = System.currentTimeMillis()
            // A modification time later than now also counts as stale and forces a refetch.
            if (expiryTime > currentTime && cache.lastModified() <= currentTime) {
                return readTopics(cache)
            }
        }

        if (!NetUtils.isNetworkAvailable(App.inst)) {
            if (!cache.exists()) {
                throw RuntimeException("Connection to server failure! Download Models List error")
            } else {
                return readTopics(cache)
            }
        }

        // 网络请求
        val response = ApiService.topicList().execute()
        // A null body yields null rather than an empty list, and the cache is not rewritten.
        val resultBody = response.a() ?: return null

        val stream = resultBody.byteStream()
        saveStream(stream, cache)
        return readTopics(cache)
    }

    @Throws(FileNotFoundException::class)
    private fun readTopics(file: File): List<TopicEntity> {
        val reader = FileReader(file)
        return try {
            val gson = GsonBuilder()
                .registerTypeAdapter(TopicEntity::class.java, TopicEntityDeserializer())
                .create()
            val type = object : TypeToken<List<TopicEntity>>() {}.type
            val topics: List<TopicEntity> = gson.fromJson(reader, type)
            filterByDate(topics)
        } finally {
            b_2.a(reader)
        }
    }

    fun observeTopics(): c<List<TopicEntity>> {
        return c.e(this::fetchTopics)
    }
}

/*
 * Loads the topic list, keeping a JSON copy in the cache root that is reused for 8 hours.
 * FetchTopicsTask reads the cached file while it is fresh. Otherwise it downloads the list when
 * the network is up, writes it over the file through writeFile from CacheUtils, and parses the new
 * file. Parsing always goes through resolveFileToEntityList, which uses Gson with
 * TopicEntityDeserializer and then filterActive. topicsObservable wraps a new task in
 * Observable.fromCallable, so nothing runs until a subscriber subscribes, and it runs on that
 * subscriber's scheduler.
 */
package com.cyroren.nodraw3d.cache

import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.bean.deserializer.TopicEntityDeserializer
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.utils.FilePaths
import com.cyroren.nodraw3d.utils.NetworkUtils
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Observable
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import me.solvino.common.util.IoUtils
import network.HttpClients
import java.util.concurrent.Callable

object TopicRepository : CacheUtils {

    private val filePath: String
        get() = "${FilePaths.getCacheRoot()}/topics_v1.json"

    private class FetchTopicsTask : Callable<List<TopicEntity>?> {

        override fun call(): List<TopicEntity>? {

            val file = File(filePath)
            // A file of 32 bytes or less is not served from cache here. It still falls through to
            // a download, or to the offline branch.
            if (file.exists() && file.length() > 32) {
                // check expired (8 hours)
                val createTime = file.lastModified()
                val now = System.currentTimeMillis()
                // 28800000 ms is 8 hours, so a file written at 10:00 is served until 18:00. The
                // createTime <= now check rejects a modification time in the future, which can
                // appear after the device clock is moved back.
                if (createTime + 28800000 > now && createTime <= now)
                    return resolveFileToEntityList(file)
            }

            // update
            val context = App.inst.applicationContext
            // When offline, any existing file is parsed, whatever its age or size. An exception is
            // thrown only when there is no file at all.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (!file.exists()) {
                    throw RuntimeException("Connection to server failure! Download Models List error")
                }
                return resolveFileToEntityList(file)
            }

            // execute() blocks the subscribing thread. A null return reaches subscribers as an
            // error, because RxJava 3 does not allow null items.
            val body = HttpClients.topicsCall().execute().body() ?: return null
            val ips = body.byteStream()
            // Rewriting the file resets its lastModified to now, which starts a new 8-hour window.
            writeFile(ips, file)
            return resolveFileToEntityList(file)
        }
    }

    /**
     * The subclass keeps the generic List<TopicEntity> type, which Gson needs in order to build
     * TopicEntity elements.
     */
    private class TopicListToken : TypeToken<List<TopicEntity>>()

    private fun resolveFileToEntityList(file: File): List<TopicEntity> {
        val fr = FileReader(file)
        try {
            val gson = GsonBuilder().registerTypeAdapter(TopicEntity::class.java, TopicEntityDeserializer()).create()
            val result = gson.fromJson<List<TopicEntity>>(fr, TopicListToken().type)
            return result.filterActive()
        } finally {
            // The reader is closed even when parsing throws.
            IoUtils.close(fr)
        }
    }

    /**
     * Drops only the leading run of entries dated after today. This assumes that run
     * comes first, since entries after the first older one are all kept. It returns a subList
     * view, and an empty list gives an empty list.
     */
    private fun List<TopicEntity>.filterActive(): List<TopicEntity> {

        val expiredDate = todayDate()

        // skip the leading entries whose date is after expiredDate
        var startIndex = 0
        while (startIndex < size && get(startIndex).date > expiredDate) {
            startIndex++
        }
        return subList(startIndex, this.size)
    }

    /**
     * Each read of this property builds a new Observable and a new task.
     */
    val topicsObservable: Observable<List<TopicEntity>>
        get() = Observable.fromCallable(FetchTopicsTask() as Callable<List<TopicEntity>>)

}

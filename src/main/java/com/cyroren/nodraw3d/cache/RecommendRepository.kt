/*
 * Loads the recommended material list, cached as a JSON file under the cache root. A cache younger
 * than eight hours is read directly; offline, any existing cache is read. Otherwise the list is
 * downloaded, written over the cache and read back. loadBeans then drops the whole list when its
 * first entry is dated after today.
 */
package com.cyroren.nodraw3d.cache

import io.reactivex.rxjava3.core.Observable
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.utils.FilePaths
import com.cyroren.nodraw3d.utils.NetworkUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.solvino.common.util.IoUtils
import network.HttpClients
import java.io.File
import java.io.FileReader
import java.util.concurrent.Callable

object RecommendRepository : CacheUtils {

    private fun pathOf() = "${FilePaths.getCacheRoot()}/recommend_v1.json"

    private class RecommendListType : TypeToken<ArrayList<MaterialBean>>()

    private fun readFile(file: File): List<MaterialBean> {
        val reader = FileReader(file)
        try {
            return Gson().fromJson<List<MaterialBean>>(reader, RecommendListType().type)
        } finally {
            IoUtils.close(reader)
        }
    }

    private fun fetchBeans(): Observable<List<MaterialBean>> = Observable.fromCallable(Callable<List<MaterialBean>> {
        val cacheFile = File(pathOf())
        // File.lastModified is 0 for a missing file, but the existence check below decides that
        // case.
        val deadline = cacheFile.lastModified() + 8 * 3600 * 1000
        if (cacheFile.exists() && cacheFile.length() > 32
            && deadline > System.currentTimeMillis()
        ) { // 8小时更新一次
            return@Callable readFile(cacheFile)
        } else if (!NetworkUtils.isNetworkAvailable(App.instance.applicationContext)) {
            if (!cacheFile.exists())
                throw RuntimeException("Connection to server failure! Download Models List error")
            else return@Callable readFile(cacheFile)
        } else {
            // writeFile closes the stream; a null body skips both applies and yields the empty
            // list below.
            HttpClients.recommendCall().execute()
                .body()?.byteStream()?.apply {
                writeFile(this, cacheFile)
            }?.apply {
                return@Callable readFile(cacheFile)
            }
        }
        ArrayList<MaterialBean>()
    })

    fun loadBeans(): Observable<List<MaterialBean>> = fetchBeans().map {
        // For example, a head dated tomorrow empties the result.
        if (it.size > 0 && it[0].date > todayDate()) ArrayList<MaterialBean>() else it
    }
}

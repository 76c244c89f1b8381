/*
 * Builds the material list from the bundled asset file. Parsing drops entries dated after a
 * computed today. If none were dropped and the newest entry is two or more days old, refreshLoop
 * swaps in the saved data file when usable, moves some unarchived entries from the tail to the
 * head stamped with today, and writes the result back through a backup file. mergeNewItems
 * separately puts newer items ahead of an existing head.
 */
package com.cyroren.nodraw3d.cache

import androidx.collection.ArrayMap
import io.reactivex.rxjava3.core.Observable
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService
import com.cyroren.nodraw3d.utils.FilePaths
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.solvino.common.util.FileUtils
import me.solvino.common.util.IoUtils
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.math.max
import kotlin.math.min

object MaterialListCache : CacheUtils {

    private fun daysBetween(oldDate: Int, todayDate: Int): Int {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val today = sdf.parse(todayDate.toString())!!
        val old = sdf.parse(oldDate.toString())!!
        val diff = today.time - old.time
        // Whole days between the two dates, truncated; a later oldDate gives 0.
        return max((diff / (1000 * 60 * 60 * 24)).toInt(), 0)
    }

    private fun maxRemovable(daysDiff: Int, oldDataLimit: Int): Int {
        // Three entries per full two days, capped by limit: 5 days gives 2 * 3 = 6.
        return min((daysDiff / 2) * 3, oldDataLimit)
    }

    private fun MutableList<MaterialBean>.filterByDate(): List<MaterialBean> {
        val todayDate = computeToday(this)
        var cutIndex = 0
        // Only leading entries are checked, so the list is read as newest first.
        while (cutIndex < this.size && this[cutIndex].date > todayDate) {
            cutIndex++
        }
        // Only a list with no future entries is copied and refreshed; otherwise the rest comes
        // back as an unrefreshed view of the parsed list.
        return if (cutIndex == 0) {
            ArrayList(this).apply { refreshLoop(todayDate, this) }
        } else this.subList(cutIndex, this.size)
    }

    private fun refreshLoop(todayDate: Int, array: MutableList<MaterialBean>) {
        val firstDate = array[0].date
        val daysDiff = daysBetween(firstDate, todayDate)
        if (daysDiff < 2) { // 2天内无更新
            return
        }

        val gson: Gson = Gson()
        val cacheAssetsFile = FilePaths.getAssetsDataFile()
        if (cacheAssetsFile.exists()) {
            val reader = FileReader(cacheAssetsFile)
            try {
                val jsonArray = gson.fromJson<ArrayList<MaterialBean>>(reader, BundledListType().type)
                // A saved list is used only when it is non-empty and its head is not dated after
                // today. It then replaces the bundled entries in place, and its own age decides
                // the rotation.
                if (jsonArray.size > 0 && jsonArray[0].date <= todayDate) {
                    array.clear()
                    array.addAll(jsonArray)
                    val cachedDaysDiff = daysBetween(jsonArray[0].date, todayDate)
                    if (cachedDaysDiff < 2) { // 2天内无更新
                        return
                    }
                    // At most a tenth of the list moves, e.g. 4 of 40 entries.
                    val oldDataLimit = array.size / 10
                    rotateEntries(array, maxRemovable(cachedDaysDiff, oldDataLimit), todayDate)
                    saveLoop(array, gson)
                    return
                }
            } catch (e: Exception) {
                // On a read or parse error, the code below rotates whatever array holds at that
                // point.
                e.printStackTrace()
            } finally {
                IoUtils.close(reader)
            }
        }
        val oldDataLimit = array.size / 10
        rotateEntries(array, maxRemovable(daysDiff, oldDataLimit), todayDate)
        saveLoop(array, gson)
    }

    private fun computeToday(array: List<MaterialBean>): Int {
        val calendar = Calendar.getInstance()
        // On a new install with over 30 entries, today becomes the date of the 30th entry from the
        // end plus the time since install, so a 3-day-old install reads as that date plus 3 days.
        if (App.instance.isNewInstall() && array.size > 30) {
            val lastBean = array[array.size - 30]
            val oldDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .parse(lastBean.date.toString())!!
            val interval = System.currentTimeMillis() - App.instance.installTime
            calendar.timeInMillis = interval + oldDate.time
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return year * 10000 + month * 100 + day
    }

    private fun parseBeans(list: String): List<MaterialBean> {
        return Gson().fromJson<MutableList<MaterialBean>>(
            list,
            CachedListType().type
        ).filterByDate()
    }

    private fun saveLoop(array: List<MaterialBean>, gson: Gson) {
        val beansList = FilePaths.getAssetsBackupFile()
        val cacheAssetsFile = FilePaths.getAssetsDataFile()
        try {
            // The data file is replaced only after the backup is fully written; an IOException
            // deletes just the backup.
            beansList.delete()
            FileUtils.writeText(beansList, gson.toJson(array))
            if (cacheAssetsFile.exists()) {
                cacheAssetsFile.delete()
            }
            FileUtils.moveFile(beansList, cacheAssetsFile)
        } catch (e: IOException) {
            beansList.delete()
        }
    }

    // Moves up to `limit` entries without a saved archive from the end of the list to its front, dated `todayDate`
    private fun rotateEntries(array: MutableList<MaterialBean>, limit: Int, todayDate: Int) {
        val buffer = ArrayList<MaterialBean>()
        val loadArchiveMap = loadArchiveMap()
        var count = 0
        var scanIndex = array.size - 1
        var nonZeroTagStreak = 0
        while (count < limit && scanIndex >= 0) {
            val bean = array[scanIndex]
            // Entries with a saved archive keep their place.
            if (!loadArchiveMap.containsKey(bean.mapId)) {
                if (bean.tag == 2) {
                    bean.tag = 3
                } else if (nonZeroTagStreak >= 2) {
                    bean.tag = 0
                }
                nonZeroTagStreak = if (bean.tag == 0) 0 else nonZeroTagStreak + 1
                bean.date = todayDate
                // Removing at scanIndex leaves unscanned indices intact, and front insertion keeps
                // the order: moving D then C from A, B, C, D gives C, D, A, B.
                buffer.add(0, bean)
                array.removeAt(scanIndex)
                count++
            }
            scanIndex--
        }
        array.addAll(0, buffer)
    }

    private fun loadArchiveMap(): Map<Int, UserArchiveModel> {
        val model = UserService.selectAllSync()
        val map = ArrayMap<Int, UserArchiveModel>(model.size)
        model.forEach {
            map[it.mapId] = it
        }
        return map
    }

    fun loadFromAssets(): Observable<List<MaterialBean>> = Observable.fromCallable(Callable {
        parseBeans(App.instance.assets.open("models_assets.data").use { it.readBytes() }.
        toString(Charsets.UTF_8))
    })

    fun MutableList<MaterialBean>.mergeNewItems(array: List<MaterialBean>) {
        if(array.isEmpty()) return
        // Items are taken from the front of array until one has the head's mapId or is older than
        // it, each inserted ahead of the old head in order.
        val headBean = this[0]
        var i = 0
        while(i < size) {
            if(i >= array.size)  break
            val bean = array[i]
            if(headBean.mapId == bean.mapId || headBean.date > bean.date)  break
            add(i, bean)
            i++
        }
    }

    class BundledListType : TypeToken<ArrayList<MaterialBean>>()

    class CachedListType : TypeToken<ArrayList<MaterialBean>>()
}

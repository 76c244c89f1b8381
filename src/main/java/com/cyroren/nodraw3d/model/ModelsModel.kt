/*
 * Reads the bundled material list from the app assets, drops entries dated after today's key and,
 * once the list is two or more days old, moves some of the oldest unarchived entries to the front
 * with today's key. Data goes from readBundledModels to parseModels, then filterRecent, then
 * mergeLoopAssets. mergeLoopAssets prefers the list saved by an earlier run and writes the
 * recycled result back through saveLoopAssets. Keys are yyyyMMdd integers, so plain comparison
 * orders them, and lists are read newest first.
 */
package com.cyroren.nodraw3d.model

import androidx.collection.ArrayMap
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import data.DataSource
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import m9.c
import od.b_2
import od.d
import util.PathUtils

object ModelsModel : DataSource {
    /**
     * Truncates the millisecond gap to whole days; a date three days back gives 3, and a date in
     * the future gives 0.
     */
    private fun daysBetween(date: Int, now: Int): Int {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val d1 = sdf.parse(now.toString())
        val d2 = sdf.parse(date.toString())
        val diff = ((d1!!.time - d2!!.time) / (1000 * 60 * 60 * 24)).toInt()
        return if (diff < 0) 0 else diff
    }

    /**
     * Divides before multiplying, so 5 days gives 6 moves, capped by max, for example 4 for a 40
     * bean list.
     */
    private fun scaleLoopCount(days: Int, max: Int): Int {
        return min(days / 2 * 3, max)
    }

    /**
     * Skips leading future-dated beans; if any were skipped, it returns the remaining view without
     * merging, and that view is empty when every bean is in the future. Only a list whose head is
     * already due is copied and merged.
     */
    private fun filterRecent(beans: List<MaterialBean>): List<MaterialBean> {
        val currentKey = currentDateKey(beans)

        var startIndex = 0
        while (startIndex < beans.size && beans[startIndex].date > currentKey) {
            startIndex++
        }

        if (startIndex != 0) {
            return beans.subList(startIndex, beans.size)
        }

        val result = ArrayList(beans)
        mergeLoopAssets(currentKey, result)
        return result
    }

    private fun readBundledModels(): List<MaterialBean> {
        val json = App.inst.assets
            .open("models_assets.data")
            .use { it.readBytes() }
            .toString(Charsets.UTF_8)
        return parseModels(json)
    }

    /**
     * Stops while the head is under two days old. A saved loop file whose head is not in the
     * future replaces the list and is aged from its own head; a missing, unreadable or
     * future-headed file falls back to aging the bundled list by b days.
     */
    private fun mergeLoopAssets(
        i: Int,
        list: MutableList<MaterialBean>
    ) {
        val b = daysBetween(list[0].date, i)
        if (b < 2) return
        val build = Gson()
        file_d@ run {
            val dest = PathUtils.getLoopAssets()
            if (!dest.exists()) {
                return@file_d
            }
            val fileReader = FileReader(dest)
            try {
                val beans = build
                    .fromJson<ArrayList<MaterialBean>>(fileReader, object : TypeToken<ArrayList<MaterialBean>>() {}.type)
                if (beans.size > 0 && beans[0].date <= i) {
                    list.clear()
                    list.addAll(beans)
                    val days = daysBetween(beans[0].date, i)
                    if (days < 2) {
                        return
                    }
                    recycleBeans(list, scaleLoopCount(days, list.size / 10), i)
                    saveLoopAssets(list, build)
                } else {
                    return@file_d
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return@file_d
            } finally {
                b_2.a(fileReader)
            }
            return
        }
        recycleBeans(list, scaleLoopCount(b, list.size / 10), i)
        saveLoopAssets(list, build)
    }

    private fun currentDateKey(list: List<MaterialBean>): Int {
        val calendar = Calendar.getInstance()
        // For new users "today" starts at the 30th model from the end and moves on with the time since first open
        if (App.inst.isNewUser() && list.size > 30) {
            val targetDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .parse((list[list.size - 30]).date.toString())
            val diff = System.currentTimeMillis() - App.inst.firstOpenTime()
            calendar.timeInMillis = targetDate!!.time + diff
        }
        // Calendar fields 1, 2 and 5 are year, zero-based month and day of month, hence the added
        // one when building the yyyyMMdd key.
        return calendar[1] * 10000 + (calendar[2] + 1) * 100 + calendar[5]
    }

    private fun parseModels(str: String): List<MaterialBean> {
        val build = Gson()
        val beans = build.fromJson<List<MaterialBean>>(str, object : TypeToken<List<MaterialBean>>() {}.type)
        return filterRecent(beans)
    }

    /**
     * Writes to the backup path first and deletes the destination only after that write has
     * returned; the catch deletes just the backup.
     */
    private fun saveLoopAssets(
        list: List<MaterialBean>,
        build: Gson
    ) {
        val temp = PathUtils.getLoopAssetsBak()
        val dest = PathUtils.getLoopAssets()
        try {
            temp.delete()
            d.f(temp, build.toJson(list))
            if (dest.exists()) {
                dest.delete()
            }
            d.e(temp, dest)
        } catch (e: IOException) {
            temp.delete()
        }
    }

    /**
     * Walks from the oldest end, skips archived beans, and moves up to count beans to the front
     * with date newDate, keeping their order. Tag 2 becomes 3; otherwise a bean that follows two
     * moved nonzero-tagged ones is reset to 0, so tags 1, 1, 1 become 1, 1, 0.
     */
    private fun recycleBeans(
        beans: MutableList<MaterialBean>,
        count: Int,
        newDate: Int
    ) {
        var discardedRun = 0
        var replacementCount = 0

        val replacements = ArrayList<MaterialBean>()

        val archiveMap = mapArchivesById()
        for (index in beans.size - 1 downTo 0) {
            if (replacementCount >= count) break
            val bean = beans[index]

            if (archiveMap.containsKey(bean.mapId)) {
                continue
            }

            if (bean.tag == 2) {
                bean.tag = 3
            } else if (discardedRun >= 2) {
                bean.tag = 0
            }
            discardedRun = if (bean.tag == 0) 0 else discardedRun + 1
            bean.date = newDate

            replacements.add(0, bean)
            beans.removeAt(index)
            replacementCount++
        }
        beans.addAll(0, replacements)
    }

    private fun mapArchivesById(): MutableMap<Int?, UserArchiveModel?> {
        val all = UserService.selectAllSync()
        val map = ArrayMap<Int?, UserArchiveModel?>(all.size)
        for (m in all) {
            map[m.mapId] = m
        }
        return map
    }

    fun observeModels(): c<List<MaterialBean>> {
        return c.e(this::readBundledModels)
    }

    /**
     * Inserts leading new beans at the front, in order, until one matches the old head's mapId or
     * is older than it; new A, B, head gives A, B, head.
     */
    fun insertNewBeans(
        oldList: MutableList<MaterialBean>,
        newList: List<MaterialBean>
    ) {
        if (newList.size == 0) return
        val oldTop = oldList[0]
        var i = 0
        while (i < oldList.size && i < newList.size) {
            val newBean = newList[i]
            if (oldTop.mapId != newBean.mapId && oldTop.date <= newBean.date) {
                oldList.add(i, newBean)
            } else {
                break
            }
            i++
        }
    }
}

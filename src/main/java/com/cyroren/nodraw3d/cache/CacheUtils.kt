/*
 * Defaults for the cache objects implementing this interface: today's date as one number, and a
 * locked overwrite of a file from a stream.
 */
package com.cyroren.nodraw3d.cache

import me.solvino.common.util.FileUtils
import me.solvino.common.util.IoUtils
import java.io.File
import java.io.InputStream
import java.util.Calendar

interface CacheUtils {

    fun todayDate(): Int {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Digits read year, month, day, so later days give larger values.
        return year * 10000 + month * 100 + day
    }

    fun writeFile(input: InputStream, file: File) {
        synchronized(this) {
            file.delete()
            file.createNewFile()
            FileUtils.copyToFile(input, file)
            IoUtils.close(input)
        }
    }

    companion object
}

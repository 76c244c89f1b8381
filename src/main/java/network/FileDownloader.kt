package network

import okhttp3.Response
import java.io.File
import java.io.IOException

object FileDownloader {

    /**
     * Writes the body to temp, then moves it onto dest. Returns false (and removes temp) when the
     * response failed, has no body or the write fails. The response is always closed.
     */
    @JvmStatic
    fun save(response: Response, dest: File, temp: File): Boolean {
        try {
            val body = response.body()
            if (!response.isSuccessful || body == null) return false
            temp.parentFile?.mkdirs()
            body.byteStream().use { input ->
                temp.outputStream().use { output -> input.copyTo(output) }
            }
            if (dest.exists()) dest.delete()
            if (temp.renameTo(dest)) return true
            temp.copyTo(dest, true)
            temp.delete()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            temp.delete()
            return false
        } finally {
            response.close()
        }
    }
}

package network

import com.cyroren.nodraw3d.constant.StorageUrls
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The shared OkHttp client and the content-server calls. Every URL is built from
 * StorageUrls.baseUrl.
 */
object HttpClients {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            // A non-2xx answer is an error, so no error page is ever stored as content.
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                if (!response.isSuccessful) {
                    response.close()
                    throw IOException("HTTP " + response.code() + " for " + chain.request().url())
                }
                response
            }
            .build()
    }

    @JvmStatic
    fun client(): OkHttpClient = client

    /** GET <baseUrl>recommend.json: array of MaterialBean. */
    @JvmStatic
    fun recommendCall(): Call = get("recommend.json")

    /** GET <baseUrl>topics.json: array of TopicEntity. */
    @JvmStatic
    fun topicsCall(): Call = get("topics.json")

    private fun get(path: String): Call =
        client.newCall(Request.Builder().url(StorageUrls.baseUrl + path).build())
}

/*
 * Describes one topic: its type, a date stamp, whether its cover ships in the app assets, and a
 * payload with title, colours, cover name and images. load picks the cover source from local:
 * assets/preview for local topics, otherwise a cached file, downloading it when the cache is
 * missing or cannot be decoded. The work runs inside an RxJava Observable only when it is
 * subscribed. convert turns the topic's images into MaterialBean entries, looking up each one's
 * latest archive id through UserService. The entity, its Data and each TopicImage are written to
 * and read from a Parcel in the same field order.
 */
package com.cyroren.nodraw3d.bean

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserService
import com.cyroren.nodraw3d.utils.FilePaths
import com.google.gson.annotations.SerializedName
import com.cyroren.nodraw3d.constant.StorageUrls
import io.reactivex.rxjava3.core.Observable
import network.FileDownloader
import network.HttpClients
import me.solvino.common.util.IoUtils
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable

@Keep
data class TopicEntity(
    @SerializedName("type")
    var type: Int = TYPE_TOPIC,
    @SerializedName("date")
    var date: Int = 20160101,
    @SerializedName("local")
    var local: Boolean = false,
    @SerializedName("data")
    var data: Data = Data()
) : Parcelable {

    /**
     * Builds a topic-type entity with the given date and local flag and an empty default Data.
     */
    constructor(date: Int, local: Boolean) : this(TYPE_TOPIC, date, local)

    /**
     * Matches writeToParcel: type, date, local stored as 1 or 0, then data.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        1 == source.readInt(), source.readParcelable<Data>(Data::class.java.classLoader)!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(date)
        dest.writeInt(if (local) 1 else 0)
        dest.writeParcelable(data, 0)
    }

    /**
     * Runs one UserService archive lookup per image and stamps every bean with the topic's date.
     * For example, image type 3 with archive id 0 gives lock 3, and with archive id 5 it gives
     * lock 0.
     */
    fun convert(): MutableList<MaterialBean> = data.images.map {
        val archiveId = UserService.selectLastArchiveId(it.id)
        MaterialBean(it.id, isLock(archiveId, it.type), date, archiveId, 0L)
    }.toMutableList()

    val topicTag: String
        get() = data.topImg

    /**
     * Opens assets/preview/<topImg> and closes the stream before checking the result, then throws
     * when the decoder returns null.
     */
    @Throws(IOException::class)
    private fun loadAssets(): Bitmap {
        App.inst.assets.open("preview/${data.topImg}").also {
            val decodeStream = BitmapFactory.decodeStream(it, null, null)
            IoUtils.close(it)
            return decodeStream ?: throw NullPointerException("read bitmap ${data.topImg} is Null")
        }
    }

    // Uses the cached preview when it decodes, otherwise downloads it again
    private fun downloadFile() = Callable<Bitmap> {
        val file = File(FilePaths.getOtherSavedPath(data.topImg)).also {
            // A file of 16 bytes or less is not trusted as a cache and is never decoded.
            if (it.exists() && it.length() > 16) {
                val cached = BitmapFactory.decodeFile(it.absolutePath)
                if (cached != null) return@Callable cached
            }
            // Removes a stale or undecodable file and recreates it empty, so the download writes
            // into a fresh file.
            it.delete()
            it.createNewFile()
        }
        val request = Request.Builder().url(data.topicUrl).build()
        // execute() blocks, and it runs only when the Observable built by load is subscribed.
        val response = HttpClients.client().newCall(request).execute()
        val temp = File(FilePaths.getOtherSavedBackupPath(data.topImg))
        // If the save fails, the file is deleted and the exception makes the Observable signal an
        // error.
        if (FileDownloader.save(response, file, temp)) {
            BitmapFactory.decodeFile(file.absolutePath)
        } else {
            file.delete()
            throw NullPointerException("File download failure...")
        }
    }

    /**
     * Only TYPE_TOPIC entities have a cover. Any other type, such as TYPE_AD, throws immediately
     * at call time rather than through the Observable.
     */
    fun load(): Observable<Bitmap> {
        if (type != TYPE_TOPIC) {
            throw UnsupportedOperationException("type id is error...")
        }
        return if (local) {
            Observable.fromCallable { loadAssets() }
        } else {
            Observable.fromCallable(downloadFile())
        }

    }

    // The image type counts as the lock only while no archive exists
    private fun isLock(archiveId: Int, imageType: Int) = if (archiveId == 0) imageType else 0

    /**
     * The topic payload. The cover is assets/preview/<topImg> for local topics, else downloaded
     * from topicUrl; images are the topic's models.
     */
    @Keep
    data class Data(
        @SerializedName("title")
        var title: String = "",
        @SerializedName("subTitle")
        var subTitle: String = "",
        @SerializedName("color")
        var color: String = "#FFFFFF",
        @SerializedName("subColor")
        var subColor: String = "#FFFFFF",
        @SerializedName("topImg")
        var topImg: String = "",
        @SerializedName("images")
        var images: List<TopicImage> = ArrayList()
    ) : Parcelable {

        /** Cover image on the content server. */
        val topicUrl: String
            get() = StorageUrls.baseUrl + "covers/" + topImg

        /**
         * Reads the six fields in writeToParcel order. A null string becomes empty, so a null
         * colour comes back as an empty string instead of #FFFFFF.
         */
        constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.createTypedArrayList(TopicImage.CREATOR) ?: ArrayList()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(title)
            writeString(subTitle)
            writeString(color)
            writeString(subColor)
            writeString(topImg)
            writeTypedList(images)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(source: Parcel): Data = Data(source)
                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TopicEntity> = object : Parcelable.Creator<TopicEntity> {
            override fun createFromParcel(source: Parcel): TopicEntity = TopicEntity(source)
            override fun newArray(size: Int): Array<TopicEntity?> = arrayOfNulls(size)
        }

        /**
         * Values for type. load accepts only TYPE_TOPIC.
         */
        const val TYPE_TOPIC = 0
        const val TYPE_AD = 1
    }
}

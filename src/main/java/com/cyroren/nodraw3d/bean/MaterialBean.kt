package com.cyroren.nodraw3d.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.cyroren.nodraw3d.constant.ConstantLocal
import com.cyroren.nodraw3d.constant.StorageUrls
import com.google.gson.annotations.SerializedName

/**
 * One colouring model. date is yyyyMMdd; tag 0 free, 2 VIP, 3 unlock by ad; archive is the
 * user's archive id (0 = none).
 */
@Keep
data class MaterialBean(
    @SerializedName("mapId")
    var mapId: Int = 0,
    @SerializedName("tag")
    var tag: Int = 0,
    @SerializedName("date")
    var date: Int = 0,
    @SerializedName("archive")
    var archive: Int = 0,
    @SerializedName("lastModified")
    override var lastModified: Long = 0L
) : Parcelable, LastModifiedSetter {

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readLong()
    )

    /** Bundled models have their preview in assets and are never downloaded. */
    val isLocal: Boolean
        get() = mapId < ConstantLocal.PRESET_MODEL_COUNT

    /** Model file on the content server. */
    val url: String
        get() = StorageUrls.baseUrl + "maps/model_$mapId.bytes"

    /** Default preview on the content server. */
    val previewUrl: String
        get() = StorageUrls.baseUrl + "previews/$mapId.png"

    /** Lock key for the map's files. */
    val savedName: String
        get() = "model_$mapId"

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(mapId)
        writeInt(tag)
        writeInt(date)
        writeInt(archive)
        writeLong(lastModified)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialBean> = object : Parcelable.Creator<MaterialBean> {
            override fun createFromParcel(source: Parcel): MaterialBean = MaterialBean(source)
            override fun newArray(size: Int): Array<MaterialBean?> = arrayOfNulls(size)
        }
    }
}

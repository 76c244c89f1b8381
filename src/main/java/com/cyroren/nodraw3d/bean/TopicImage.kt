/*
 * Holds one topic image's id and type. Gson reads them from the short keys i and t, and type
 * defaults to 3. The pair also passes through a Parcel.
 */
package com.cyroren.nodraw3d.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TopicImage(
    @SerializedName("i")
    var id: Int = 0,
    @SerializedName("t")
    var type: Int = 3
) : Parcelable {
    /**
     * Reads id and then type, matching the order writeToParcel uses.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(type)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicImage> = object : Parcelable.Creator<TopicImage> {
            override fun createFromParcel(source: Parcel): TopicImage = TopicImage(source)
            override fun newArray(size: Int): Array<TopicImage?> = arrayOfNulls(size)
        }
    }
}

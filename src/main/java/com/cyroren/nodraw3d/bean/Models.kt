/*
 * Holds a version number and a list of MaterialBean, which Gson fills from the JSON keys ver and
 * models and which can pass through a Parcel.
 */
package com.cyroren.nodraw3d.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Models(
    @SerializedName("ver")
    var ver: Int = 0,
    @SerializedName("models")
    var models: MutableList<MaterialBean> = mutableListOf()
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, version and then the list; a null
     * list becomes an empty mutable list.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.createTypedArrayList(MaterialBean.CREATOR) ?: mutableListOf()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(ver)
        writeTypedList(models)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Models> = object : Parcelable.Creator<Models> {
            override fun createFromParcel(source: Parcel): Models = Models(source)
            override fun newArray(size: Int): Array<Models?> = arrayOfNulls(size)
        }
    }
}

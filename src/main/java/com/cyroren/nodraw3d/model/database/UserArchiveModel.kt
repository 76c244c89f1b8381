/*
 * Defines one saved-game row for DBFlow: an autoincrement id, the map and archive numbers, a time
 * and a lastModified stamp. The Parcel constructor reads the five fields in the same order
 * writeToParcel writes them, so the two must change together. equals and hashCode leave out
 * lastModified, so rows that differ only in that stamp compare equal.
 */
package com.cyroren.nodraw3d.model.database

import android.os.Parcel
import android.os.Parcelable
import com.cyroren.nodraw3d.bean.LastModifiedSetter
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey

@com.raizlabs.android.dbflow.annotation.Table(database = AppDatabase::class)
data class UserArchiveModel(
        @PrimaryKey(autoincrement = true)
        @Column
        var id: Int = 0,

        @Column
        var mapId: Int = 0,

        @Column
        var archiveId: Int = 0,

        @Column
        var time: Long = 0L,

        @Column
        override var lastModified: Long = 0

) : Parcelable, LastModifiedSetter {

    /**
     * The order of reads must match writeToParcel exactly: id, mapId, archiveId, time,
     * lastModified.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readLong(),
            source.readLong()
    )

    /**
     * This override replaces the data-class equals. Leaving lastModified out keeps equality stable
     * when only the preview stamp changes.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is UserArchiveModel) {
            return false
        }
        return this.id == other.id &&
                this.mapId == other.mapId &&
                this.archiveId == other.archiveId &&
                this.time == other.time
    }

    /**
     * Hashes the same four fields equals compares, which keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        return java.util.Objects.hash(id, mapId, archiveId, time)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(mapId)
        writeInt(archiveId)
        writeLong(time)
        writeLong(lastModified)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserArchiveModel> = object : Parcelable.Creator<UserArchiveModel> {
            override fun createFromParcel(source: Parcel): UserArchiveModel = UserArchiveModel(source)
            override fun newArray(size: Int): Array<UserArchiveModel?> = arrayOfNulls(size)
        }
    }
}

package com.cyroren.nodraw3d.model.database

import com.raizlabs.android.dbflow.sql.language.property.Property

/**
 * Columns of UserArchiveModel for queries, as DBFlow's annotation processor would generate them.
 */
object UserArchiveModel_Table {
    @JvmField
    val id = Property<Int>(UserArchiveModel::class.java, "id")

    @JvmField
    val mapId = Property<Int>(UserArchiveModel::class.java, "mapId")

    @JvmField
    val archiveId = Property<Int>(UserArchiveModel::class.java, "archiveId")

    @JvmField
    val time = Property<Long>(UserArchiveModel::class.java, "time")
}

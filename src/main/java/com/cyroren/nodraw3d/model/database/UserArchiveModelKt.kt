/*
 * Extension helpers on an archive row: a preview staleness check and a cache tag, such as "p3#2"
 * for mapId 3 and archiveId 2.
 */
@file:JvmName("UserArchiveModelKt")

package com.cyroren.nodraw3d.model.database

import com.cyroren.nodraw3d.utils.previewFilePath
import com.cyroren.nodraw3d.utils.toFile

/**
 * Returns true when lastModified is unset, the preview file is missing, or the file is newer than
 * lastModified.
 */
fun UserArchiveModel.checkPreviewOutOfDate(): Boolean {
    if (lastModified <= 0) return true
    val preFile = previewFilePath(this.mapId, this.archiveId).toFile()
    if (!preFile.exists()) return true
    return preFile.lastModified() > lastModified
}

fun UserArchiveModel.getCacheTag() = "p${mapId}#${archiveId}"

/*
 * Builds File objects and path strings for a map's model, backups, previews and captures, each
 * delegating to FilePaths with the map id and, for per-save files, an archive id.
 */
package com.cyroren.nodraw3d.utils

import com.cyroren.nodraw3d.bean.MaterialBean

import java.io.File

/**
 * mapId fills the same argument that previewFile fills with the bean's mapId.
 */
fun archiveFilePath(mapId: Int, archiveId: Int): String = FilePaths.getSavedModelPath(mapId, archiveId)

/**
 * 获取捕获文件的路径
 */
fun captureFilePath(mapId: Int, archiveId: Int): String = FilePaths.getSavedCapturePath(mapId, archiveId)

val MaterialBean.mapFile: File get() = File(FilePaths.getMapModelPath(mapId))

val MaterialBean.mapFileBak: File get() = File(FilePaths.getMapModelBackupPath(mapId))

val MaterialBean.previewDefaultBakFile: File get() =
    File(FilePaths.getPreviewBackupPath(mapId))

val MaterialBean.previewDefaultFile: File get() = File(FilePaths.getDefaultPreviewPath(mapId))

/**
 * Passes the bean's archive as the archive id, giving the same path as previewFilePath(mapId,
 * archive).
 */
val MaterialBean.previewFile: File get() = File(FilePaths.getPreviewPath(mapId, archive))

/**
 * 获取预览文件路径
 */
fun previewFilePath(mapId: Int, archiveId: Int): String = FilePaths.getPreviewPath(mapId, archiveId)

fun String.toFile(): File = File(this)

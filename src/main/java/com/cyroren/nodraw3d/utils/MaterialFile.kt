package com.cyroren.nodraw3d.utils

import com.cyroren.nodraw3d.bean.MaterialBean

import java.io.File

/**
 * The receiver Int fills the same argument that previewFile fills with mapId.
 */
fun Int.archiveFilePath(archiveId: Int): String = PathUtils.getArchiveFilePath(this, archiveId)

/**
 * 获取捕获文件的路径
 */
fun Int.captureFilePath(archiveId: Int): String = PathUtils.getCaptureFilePath(this, archiveId)

fun MaterialBean.mapFile(): File = File(PathUtils.getMapModelPath(mapId))

fun MaterialBean.mapFileBak(): File = File(PathUtils.getMapModelBackupPath(mapId))

fun MaterialBean.previewDefaultBakFile(): File =
    File(PathUtils.getPreviewBackupPath(mapId))

fun MaterialBean.previewDefaultFile(): File = File(PathUtils.getDefaultPreviewPath(mapId))

/**
 * Unlike the default preview, this path also depends on the bean's archive.
 */
fun MaterialBean.previewFile(): File = File(PathUtils.getPreviewFilePath(mapId, archive))

/**
 * 获取预览文件路径
 */
fun Int.previewFilePath(archiveId: Int): String = PathUtils.getPreviewFilePath(this, archiveId)

fun String.toFile(): File = File(this)

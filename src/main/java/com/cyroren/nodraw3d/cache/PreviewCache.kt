/*
 * Supplies preview bitmaps for materials and user archives. For a material, preview first decodes
 * the cached preview when the map is bundled or already downloaded, falling back to the bundled
 * asset image for bundled ones. Otherwise it downloads the map and then the preview under a
 * per-name lock, registering each OkHttp call in a CallDisposable so disposing the subscription
 * cancels them. Decoding records the file time on the bean, which isUpgraded later compares to
 * tell whether a cached image is stale.
 */
package com.cyroren.nodraw3d.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import com.cyroren.nodraw3d.bean.LastModifiedSetter
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.constant.ConstantLocal
import com.cyroren.nodraw3d.core.App
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService
import com.cyroren.nodraw3d.utils.FilePaths
import com.cyroren.nodraw3d.utils.KeyedLock
import com.cyroren.nodraw3d.utils.mapFile
import com.cyroren.nodraw3d.utils.mapFileBak
import com.cyroren.nodraw3d.utils.previewDefaultBakFile
import com.cyroren.nodraw3d.utils.previewDefaultFile
import com.cyroren.nodraw3d.utils.previewFile
import com.cyroren.nodraw3d.utils.previewFilePath
import com.cyroren.nodraw3d.utils.toFile
import me.solvino.common.util.FileUtils
import me.solvino.common.util.IoUtils
import me.solvino.common.util.Preconditions
import network.HttpClients
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.util.concurrent.Callable

object PreviewCache {

    fun preview(bean: MaterialBean, keyedLock: KeyedLock): Observable<Bitmap> {
        return Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            bean.archive = UserService.selectLastArchiveId(bean.mapId)
            val cacheBitmapFile = bean.previewFile
            // A cached preview that fails to decode is deleted by decodeAndTouch; bundled
            // materials then use the asset, and others fall through to download.
            if (bean.isLocal || bean.mapFile.exists()) {
                if (cacheBitmapFile.exists()) {
                    val bitmapPath = cacheBitmapFile.absolutePath
                    val bitmap = decodeAndTouch(bitmapPath, bean)
                    if (bitmap != null) {
                        emitter.onNext(bitmap)
                        return@ObservableOnSubscribe
                    }
                }
                if (bean.isLocal) {
                    emitter.onNext(openAssetPreview(bean.mapId)!!)
                    return@ObservableOnSubscribe
                }
            }
            try {
                val callDisposable = CallDisposable()
                // Set before any request runs, so disposing cancels the calls registered during
                // the download.
                emitter.setDisposable(callDisposable)
                // A failed download, or a preview that does not decode, reaches the subscriber as
                // an error. An undecodable preview is deleted so the next request fetches it again.
                if (downloadFiles(bean, keyedLock, callDisposable)) {
                    val bitmap = BitmapFactory.decodeFile(
                        FilePaths.getDefaultPreviewPath(
                            bean.mapId
                        )
                    )
                    if (bitmap != null) emitter.onNext(bitmap)
                    else {
                        bean.previewDefaultFile.delete()
                        emitter.tryOnError(NullPointerException("Bitmap is Null. Preview does not decode."))
                    }
                } else emitter.tryOnError(NullPointerException("Bitmap is Null." +
                        "Maybe Network disconnection."))
            } catch (ee: InterruptedIOException) {
                Log.e("OkHttp Error", "It's OkHttp Interrupted bug")
                ee.printStackTrace()
                // An interruption ends the stream without a value or error.
                emitter.onComplete()
            }
        })
    }

    private fun decodeAndTouch(path: String, bean: LastModifiedSetter): Bitmap? {
        val decoded = BitmapFactory.decodeFile(path)
        // An unreadable file is removed so the next request falls back or downloads it again.
        if (decoded == null) {
            File(path).delete()
            return null
        }
        // The stored time is what isUpgraded compares against.
        updateLastModified(bean, path)
        return decoded
    }

    private fun openAssetPreview(mapId: Int): Bitmap? {
        val resId: String = mapId.toString()
        // Bundled previews are named by mapId under preview/; the stream is closed even when
        // decoding throws.
        val stream = App.instance.assets.open("preview/$resId")
        try {
            return BitmapFactory.decodeStream(stream)
        } finally {
            IoUtils.close(stream)
        }
    }

    private fun updateLastModified(bean: LastModifiedSetter, path: String) {
        try {
            bean.lastModified = path.toFile().lastModified()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun downloadFiles(bean: MaterialBean, keyedLock: KeyedLock, disposable: CallDisposable): Boolean {
        try {
            // Requests for the same savedName run one at a time; the later one finds the files
            // present and returns true without network.
            keyedLock.lock(bean.savedName)
            val dist = bean.mapFile
            val tempMapFile = bean.mapFileBak
            val distPreview = bean.previewDefaultFile
            val tempPreviewFile = bean.previewDefaultBakFile
            // Both files must exist and exceed 16 bytes to skip the download.
            if (dist.exists() && dist.length() > 16 &&
                distPreview.exists() && distPreview.length() > 16) {
                return true
            }
            // MAP
            val mapRequest = Request.Builder()
                .url(bean.url)
                .build()
            val mapCall = HttpClients.client().newCall(mapRequest)
            disposable.calls.add(mapCall)
            val mapResponse = mapCall.execute()
            var mapStream: InputStream? = null
            // The map is written to a temp file and moved into place; mapMoved holds the move's
            // result.
            val mapMoved = try {
                val body = mapResponse.body()
                Preconditions.checkNotNull(body)
                mapStream = body!!.byteStream()
                FileUtils.copyToFile(mapStream, tempMapFile)
                if (dist.exists()) dist.delete()
                FileUtils.moveFile(tempMapFile, dist)
            } finally {
                IoUtils.closeAll(mapResponse, mapStream)
            }

            // Prev
            val previewRequest = Request.Builder()
                .url(bean.previewUrl)
                .build()
            val previewCall = HttpClients.client().newCall(previewRequest)
            // Registered calls are canceled on dispose; execute or the body read then throws an
            // IOException, which yields false.
            disposable.calls.add(previewCall)
            val previewResponse = previewCall.execute()
            var previewStream: InputStream? = null
            try {
                val body = previewResponse.body()
                Preconditions.checkNotNull(body)
                previewStream = body!!.byteStream()
                FileUtils.copyToFile(previewStream, tempPreviewFile)
                if (distPreview.exists()) distPreview.delete()
                // True only when both moves succeeded; a downloaded map stays even when the
                // preview step fails.
                return FileUtils.moveFile(tempPreviewFile, distPreview) && mapMoved
            } finally {
                IoUtils.closeAll(previewResponse, previewStream)
            }
        } catch (io: IOException) {
            Log.w("MaterialModel", "Cancel Request.")
            io.printStackTrace()
            return false
        } finally {
            // Released on every path, including early returns and exceptions.
            keyedLock.unlock(bean.savedName)
        }
    }

    @JvmStatic
    fun MaterialBean.cacheTag(): String {
        // Key combining mapId and archive, e.g. mapId 12 with archive 3 gives p12#3, so a new
        // archive changes the key.
        return "p$mapId#$archive"
    }

    fun MaterialBean.isUpgraded(): Boolean {
        // True means reload: no time recorded yet, no preview file, or a file newer than the
        // recorded time, e.g. recorded 1000 against file time 2000.
        if (lastModified <= 0L)
            return true
        val previewFile = this.previewFile
        if (!previewFile.exists())
            return true
        return previewFile.lastModified() > lastModified
    }

    fun UserArchiveModel.bitmap(): Observable<Bitmap> {
        return Observable.fromCallable(Callable<Bitmap> {
            // Tries this archive's own preview, then the bundled asset for preset maps, then the
            // default preview and its backup; a null final result makes fromCallable signal a
            // NullPointerException.
            val bitmapPath = previewFilePath(mapId, archiveId)
            val bitmapFile = File(bitmapPath)
            if (bitmapFile.exists()) {
                decodeAndTouch(bitmapFile.absolutePath, this)?.apply {
                    return@Callable this
                }
            }
            if (ConstantLocal.PRESET_MODEL_COUNT > mapId) {
                return@Callable openAssetPreview(mapId)!!
            }
            return@Callable BitmapFactory
                .decodeFile(FilePaths.getDefaultPreviewPath(mapId)) ?:
                BitmapFactory.decodeFile(FilePaths.getPreviewBackupPath(mapId))
        })
    }

    // The names the list adapters use for the members above.
    fun getCacheTag(bean: MaterialBean): String = bean.cacheTag()

    fun isPreviewOutdated(bean: MaterialBean): Boolean = bean.isUpgraded()

    fun loadArchivePreview(model: UserArchiveModel): Observable<Bitmap> = model.bitmap()
}

/**
 * Top-level forms delegating to PreviewCache, callable without importing its member extensions.
 */
fun MaterialBean.getCacheTag(): String = PreviewCache.getCacheTag(this)

fun MaterialBean.isPreviewOutdated(): Boolean = PreviewCache.isPreviewOutdated(this)

fun MaterialBean.preview(keyedLock: KeyedLock): Observable<Bitmap> = PreviewCache.preview(this, keyedLock)

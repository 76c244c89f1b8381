/*
 * Plays a looping video from a resource on a TextureView and resizes the view to fit a 720:900 box
 * within its first laid-out size. setVideoResource builds the player and registers the view as its
 * own surface listener. When the surface becomes available the player is bound to it and started.
 * If binding fails with IllegalStateException, the player is rebuilt once and bound again. The
 * player is released when the surface is destroyed.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import androidx.annotation.IdRes
import kotlin.math.ceil
import kotlin.math.max

class HelpVideoView : TextureView, TextureView.SurfaceTextureListener {
    private var videoResId: Int = 0
    var mediaPlayer: MediaPlayer? = null
    var path: String = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        // Posted so width and height are known: 360x600 gives scaleX 2 and scaleY 1.5. The larger
        // factor, 2, yields 360x450, which keeps the 720:900 ratio inside the original box.
        this.post {
            val scaleX = 720f / width
            val scaleY = 900f / height
            val scale = max(scaleX, scaleY)
            val sw = ceil((720f / scale).toDouble()).toInt()
            val sh = ceil((900f / scale).toDouble()).toInt()
            val layoutParams = layoutParams
            layoutParams.width = sw
            layoutParams.height = sh
            this.layoutParams = layoutParams
        }
    }

    private fun attachSurface(surface: SurfaceTexture) {
        mediaPlayer!!.setSurface(Surface(surface))
        // MediaPlayer.create hands over a prepared player, so playback starts here unless it runs.
        if (!mediaPlayer!!.isPlaying) mediaPlayer!!.start()
    }

    /**
     * MediaPlayer.create can return null, which leaves mediaPlayer null and makes the surface
     * callback do nothing; playback only begins once a surface is available.
     */
    fun setVideoResource(@IdRes resId: Int) {
        // Every (re)built player loops, not only the first one.
        mediaPlayer = MediaPlayer.create(context, resId)?.apply { isLooping = true }
        videoResId = resId
        surfaceTextureListener = this
    }

    val isPlaying: Boolean
        get() = mediaPlayer != null && mediaPlayer!!.isPlaying

    /**
     * True when there is no player or when querying isPlaying throws, which marks a player that
     * can no longer be used.
     */
    val isPlayerInvalid: Boolean
        get() {
            if (mediaPlayer == null) return true
            try {
                mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                return true
            } catch (e: NullPointerException) {
                return true
            }
            return false
        }

    fun resume() {
        if (mediaPlayer != null && !isPlaying) {
            mediaPlayer!!.start()
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (mediaPlayer != null) {
            try {
                attachSurface(surface)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                setVideoResource(videoResId)
                attachSurface(surface)
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true tells TextureView it may release the SurfaceTexture itself.
        mediaPlayer?.release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}

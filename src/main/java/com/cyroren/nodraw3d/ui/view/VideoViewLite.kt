/*
 * Shows MediaPlayer video on a TextureView: when the surface texture becomes available it is
 * handed to the player, playback starts once the player reports prepared, and each video size
 * change resizes the view. mediaPlayer must be assigned before any of these callbacks run, and the
 * player is released when the texture is destroyed.
 */
package com.cyroren.nodraw3d.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import kotlin.math.ceil

class VideoViewLite @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener,
    MediaPlayer.OnVideoSizeChangedListener {

    lateinit var mediaPlayer: MediaPlayer
    var path: String = ""

    // Scales the view so the video fits inside it while keeping its aspect ratio
    private fun updateVideoSize() {
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        // Each ratio is video pixels per view pixel on that side, and the larger one makes the
        // tighter side fit; a 1920x1080 video in a 960x960 view gives 2.0 and 1.125, so ratio 2.0
        // and size 960x540.
        val ratioWidth = videoWidth / width.toFloat()
        val ratioHeight = videoHeight / height.toFloat()
        val ratio = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratioWidth.coerceAtLeast(ratioHeight)
        } else {
            // The view's own sides hold in landscape too.
            ratioWidth.coerceAtLeast(ratioHeight)
        }
        val newWidth = ceil(videoWidth / ratio).toInt()
        val newHeight = ceil(videoHeight / ratio).toInt()
        layoutParams.also {
            it.width = newWidth
            it.height = newHeight
        }
        // Needed so the changed layoutParams take effect.
        requestLayout()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mediaPlayer.setSurface(Surface(surface))
        mediaPlayer.setOnPreparedListener {
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * The player cannot be reused after release; returning true lets the TextureView release the
     * surface texture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mediaPlayer.release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        updateVideoSize()
    }
}

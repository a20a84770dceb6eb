package com.solvifen.app.feature.rewardscenter.ui

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import app.reward.upload.VideoErrorListener
import app.reward.upload.VideoPreparedListener
import app.reward.upload.VideoSizeListener

/**
 * The custom request form's clip preview: plays [videoUri] muted on a texture, fitted inside the
 * view by the stream's size (VideoSizeListener), and loops it while [isLooping].
 */
class LoopingVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    var videoUri: Uri? = null

    @JvmField
    var isLooping: Boolean = true

    /** Called with the clip's duration in ms once the player is prepared. */
    @JvmField
    var onReady: ((Int) -> Unit)? = null

    @JvmField
    var onError: (() -> Unit)? = null

    @JvmField
    var videoWidth: Int = 0

    @JvmField
    var videoHeight: Int = 0

    private var player: MediaPlayer? = null
    private var surface: Surface? = null

    init {
        surfaceTextureListener = this
    }

    /** Releases the current player, if any; [preparePlayer] builds the next one. */
    fun mediaPlayer() {
        player?.release()
        player = null
    }

    /** Builds a player for [videoUri] on the texture's surface and prepares it asynchronously. */
    fun preparePlayer() {
        val uri = videoUri ?: return
        val target = surface ?: return
        mediaPlayer()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(context, uri)
            mp.setSurface(target)
            mp.isLooping = isLooping
            mp.setVolume(0f, 0f)
            mp.setOnPreparedListener(VideoPreparedListener(this))
            mp.setOnVideoSizeChangedListener(VideoSizeListener(this))
            mp.setOnErrorListener(VideoErrorListener(this))
            mp.prepareAsync()
        } catch (e: Exception) {
            mediaPlayer()
            onError?.invoke()
        }
    }

    /** Scales the texture so the whole picture shows at the stream's aspect, centred. */
    fun updateVideoTransform() {
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) return
        val viewAspect = width.toFloat() / height
        val videoAspect = videoWidth.toFloat() / videoHeight
        val sx = if (videoAspect > viewAspect) 1f else videoAspect / viewAspect
        val sy = if (videoAspect > viewAspect) viewAspect / videoAspect else 1f
        setTransform(Matrix().apply { setScale(sx, sy, width / 2f, height / 2f) })
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        preparePlayer()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        updateVideoTransform()
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        mediaPlayer()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    override fun onDetachedFromWindow() {
        mediaPlayer()
        super.onDetachedFromWindow()
    }
}

/*
 * Draws an animated WebP as a Drawable and Animatable. The reader's frame count decides whether
 * animation can start, and draw paints the bitmap at frameIndex scaled into bounds. While running,
 * start, draw and becoming visible each call AutoScrollHandle.tick(). Decode results come back
 * through DispatchRunnable kind 0. That branch clears loading, sets failed on a null frame, and
 * stores a non-null frame in pendingFrame unless the drawable is released.
 */
package app.image.webp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

import app.frames.DecodedFrame
import app.voice2.LazyValueSupplier

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executor

class AnimatedWebPDrawable(
    val reader: WebPEncoder,
    val width: Int,
    val height: Int,
) : Drawable(),
    Animatable {
    val decodeExecutor = decodeExecutorLazy.value as Executor
    val deliverExecutor = deliverExecutorLazy.value as Executor
    val frameCount = reader.frameCount
    /**
     * There are three bitmaps when animated and one for a still image. Each is width by height
     * ARGB_8888, so width 100 and height 50 costs 20,000 bytes per bitmap.
     */
    val frames = Array(if (frameCount > 1) 3 else 1) {
        Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888,
        )
    }
    /**
     * A direct buffer of four bytes per pixel in the platform's byte order, sized to one full
     * frame.
     */
    val pixelBuffer: ByteBuffer = ByteBuffer.allocateDirect(width * height * 4)
        .order(ByteOrder.nativeOrder())
    val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    val frameCache = FrameCache(frameCount)
    var frameIndex = 0
    var decodedFrame = -1
    var lastUpdate = 0L
    var pendingFrame: DecodedFrame? = null
    var loading = false
    var running = false
    var scheduleTime = 0L
    var frameDelay = 0L

    var released = false
    var failed = false

    override fun start() {
        // A still image or a released drawable never starts. The contains check keeps this
        // drawable in the animations list at most once.
        if (released || frameCount <= 1) return
        running = true
        AutoScrollHandle.animations.let { drawables ->
            if (!drawables.contains(this)) {
                drawables.add(this)
            }
        }
        AutoScrollHandle.tick()
    }

    override fun stop() {
        running = false
        AutoScrollHandle.animations.remove(this)
    }

    override fun isRunning(): Boolean = running

    override fun draw(canvas: Canvas) {
        if (released) return
        // A null source rect draws the whole bitmap, scaled to fill bounds.
        canvas.drawBitmap(frames[frameIndex], null as Rect?, bounds, paint)
        if (running) {
            AutoScrollHandle.tick()
        }
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun setVisible(
        visible: Boolean,
        restart: Boolean,
    ): Boolean {
        val changed = super.setVisible(visible, restart)
        // Resumes ticking when a running drawable becomes visible again; the return value stays
        // the superclass's.
        if (visible && running) {
            AutoScrollHandle.tick()
        }
        return changed
    }

    companion object {
        val decodeExecutorLazy = lazy(LazyValueSupplier(24))
        val deliverExecutorLazy = lazy(LazyValueSupplier(25))
    }
}

// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws one frame of a movie: each sprite's bitmap (or its dynamic replacement) in its frame's
 * box, transform and opacity, the movie's view box scaled to the drawable's bounds. Vector shapes
 * of the format are not drawn by this stand-in.
 */
class SVGADrawable @JvmOverloads constructor(
    val videoItem: SVGAVideoEntity,
    val dynamicItem: SVGADynamicEntity = SVGADynamicEntity(),
) : Drawable() {

    /** A cleared drawable draws nothing. */
    var cleared = true
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    var currentFrame = 0
        set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val matrix = Matrix()
    private var alphaValue = 255

    override fun draw(canvas: Canvas) {
        if (cleared) return
        val box = videoItem.videoSize
        if (box.width <= 0.0 || box.height <= 0.0) return
        paint.isAntiAlias = videoItem.antiAlias
        val scaleX = bounds.width() / box.width.toFloat()
        val scaleY = bounds.height() / box.height.toFloat()
        for (sprite in videoItem.spriteList) {
            val key = sprite.imageKey ?: continue
            if (dynamicItem.dynamicHidden[key] == true) continue
            val frame = sprite.frames.getOrNull(currentFrame) ?: continue
            if (frame.alpha <= 0f) continue
            val bitmap = dynamicItem.dynamicImage[key] ?: videoItem.imageMap[key] ?: continue
            if (bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0) continue
            matrix.reset()
            matrix.postScale(frame.layout.width.toFloat() / bitmap.width, frame.layout.height.toFloat() / bitmap.height)
            matrix.postTranslate(frame.layout.x.toFloat(), frame.layout.y.toFloat())
            matrix.postConcat(frame.transform)
            matrix.postScale(scaleX, scaleY)
            matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
            paint.alpha = (frame.alpha * alphaValue).toInt().coerceIn(0, 255)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }

    override fun getIntrinsicWidth(): Int = videoItem.videoSize.width.toInt()

    override fun getIntrinsicHeight(): Int = videoItem.videoSize.height.toInt()

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

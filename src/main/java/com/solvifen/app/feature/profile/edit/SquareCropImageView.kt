/*
 * Lays out a crop frame centred in the view with a 16 dp margin and shaped by frameAspect, then
 * places the drawable under it through cropMatrix. A new drawable, a new view size or a new aspect
 * each reset the matrix, so the image starts scaled to just cover the frame and centred on it, and
 * any earlier pan or zoom is lost. applyCenteringTranslation pulls a moved image back over the
 * frame. cropUnitRect maps the frame back through the inverse matrix into image fractions, and
 * croppedSourceBitmap cuts those fractions out of the source pixels. onDraw dims everything
 * outside the frame and outlines it.
 */
package com.solvifen.app.feature.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import app.profile.edit.ImageGestureListener
import app.profile.edit.ImageScaleListener

/**
 * Image under a fixed crop frame: the image pans and zooms (ImageGestureListener and
 * ImageScaleListener, kind 0) and always covers the frame. The frame's shape is [frameAspect]
 * (width / height).
 */
class SquareCropImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * The listeners get this view and work on this matrix; a change shows only once it is assigned
     * to imageMatrix again, as resetMatrix and applyCenteringTranslation do.
     */
    val cropMatrix = Matrix()

    /** The image's current scale; the scale listener keeps it between [fitScale] and [maxScale]. */
    var initialScale = 1f
    /**
     * The smallest scale at which the image covers the frame: the larger of the width and height
     * ratios. A 600×600 frame over a 1200×800 image gives max(0.5, 0.75) = 0.75, so the image is
     * shown 900×600.
     */
    var fitScale = 1f
    /**
     * Zoom is capped at five times the covering scale.
     */
    var maxScale = 1f

    var frameAspect = 1f
        set(value) {
            field = value
            // A new aspect moves the frame and resets the matrix, so pan and zoom start over.
            layoutFrame()
        }

    /**
     * In view coordinates; it stays empty until the view has a size, and resetMatrix, onDraw and
     * cropUnitRect all do nothing while it is empty.
     */
    private val frame = RectF()
    /**
     * Alpha 153 of 255 dims the area outside the frame to about 60% black.
     */
    private val shade = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        // A one-dp outline.
        strokeWidth = resources.displayMetrics.density
    }
    private val scaleDetector = ScaleGestureDetector(context, ImageScaleListener(this, 0))
    private val gestureDetector = GestureDetector(context, ImageGestureListener(this, 0))

    init {
        // Without MATRIX scaling, imageMatrix would be ignored.
        scaleType = ScaleType.MATRIX
    }

    fun setAnimatedImage(drawable: Drawable) {
        setImageDrawable(drawable)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Before the view has a size this returns early; layoutFrame applies the matrix once
        // onSizeChanged runs.
        resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutFrame()
    }

    private fun layoutFrame() {
        // Not measured yet; onSizeChanged calls this again later.
        if (width == 0 || height == 0) return
        // Example at density 3 in a 1080×1920 view: the margin is 48, so fw = 984. With aspect 1,
        // fh = 984 fits. With aspect 0.5, fh = 1968 exceeds 1824, so fh becomes 1824 and fw 912.
        val margin = 16 * resources.displayMetrics.density
        var fw = width - 2 * margin
        var fh = fw / frameAspect
        if (fh > height - 2 * margin) {
            fh = height - 2 * margin
            fw = fh * frameAspect
        }
        frame.set((width - fw) / 2f, (height - fh) / 2f, (width + fw) / 2f, (height + fh) / 2f)
        resetMatrix()
    }

    private fun resetMatrix() {
        val d = drawable ?: return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        // Drawables without an intrinsic size report -1 and cannot be scaled to the frame.
        if (dw <= 0f || dh <= 0f || frame.isEmpty) return
        fitScale = maxOf(frame.width() / dw, frame.height() / dh)
        maxScale = fitScale * 5f
        initialScale = fitScale
        cropMatrix.setScale(fitScale, fitScale)
        // Shifts the scaled image so that its centre sits on the frame's centre.
        cropMatrix.postTranslate(frame.centerX() - dw * fitScale / 2f, frame.centerY() - dh * fitScale / 2f)
        imageMatrix = cropMatrix
    }

    /** Moves the image back so that it covers the whole frame. */
    fun applyCenteringTranslation() {
        val d = drawable
        if (d != null) {
            val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            cropMatrix.mapRect(r)
            // Since the scale stays at or above fitScale, the image is at least as large as the
            // frame. A gap therefore opens on at most one side per axis, and the edge on that side
            // is moved onto the frame. For example, a left edge at 100 with the frame at 48 gives
            // dx = -52.
            val dx = when {
                r.left > frame.left -> frame.left - r.left
                r.right < frame.right -> frame.right - r.right
                else -> 0f
            }
            val dy = when {
                r.top > frame.top -> frame.top - r.top
                r.bottom < frame.bottom -> frame.bottom - r.bottom
                else -> 0f
            }
            cropMatrix.postTranslate(dx, dy)
        }
        // Assigned even when there is no drawable, so the view always shows the current matrix.
        imageMatrix = cropMatrix
    }

    /** The frame in the image's own coordinates, each side a fraction of the image (0 to 1). */
    val cropUnitRect: RectF?
        get() {
            val d = drawable ?: return null
            val dw = d.intrinsicWidth.toFloat()
            val dh = d.intrinsicHeight.toFloat()
            val inverse = Matrix()
            // Inversion fails for a singular matrix, such as one with a zero scale.
            if (dw <= 0f || dh <= 0f || frame.isEmpty || !cropMatrix.invert(inverse)) return null
            val r = RectF(frame)
            inverse.mapRect(r)
            // Clamped so that float error or an uncovered frame cannot give fractions outside the
            // image.
            return RectF(
                (r.left / dw).coerceIn(0f, 1f),
                (r.top / dh).coerceIn(0f, 1f),
                (r.right / dw).coerceIn(0f, 1f),
                (r.bottom / dh).coerceIn(0f, 1f)
            )
        }

    /** The part of the image under the frame, at the image's own resolution. */
    val croppedSourceBitmap: Bitmap?
        get() {
            val unit = cropUnitRect ?: return null
            val d = drawable ?: return null
            // A drawable that is not a bitmap is drawn once into a new ARGB bitmap of its
            // intrinsic size.
            val source = (d as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(
                d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888
            ).also { bmp ->
                val canvas = Canvas(bmp)
                d.setBounds(0, 0, bmp.width, bmp.height)
                d.draw(canvas)
            }
            // For example, fractions 0.25 to 0.75 of an 800-pixel-wide image give left 200 and
            // width 400; the width is then kept between 1 and the pixels left of the image.
            val left = (unit.left * source.width).toInt()
            val top = (unit.top * source.height).toInt()
            val w = ((unit.right - unit.left) * source.width).toInt().coerceIn(1, source.width - left)
            val h = ((unit.bottom - unit.top) * source.height).toInt().coerceIn(1, source.height - top)
            return Bitmap.createBitmap(source, left, top, w, h)
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frame.isEmpty) return
        val outside = Path().apply {
            // With even-odd filling, the frame rectangle inside the full-view rectangle becomes a
            // hole, so only the outside is shaded.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        canvas.drawPath(outside, shade)
        canvas.drawRect(frame, border)
    }
}

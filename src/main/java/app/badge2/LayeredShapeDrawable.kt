/*
 * Paints a shape as a stack of fills for whatever bounds the drawable is given. On each draw the
 * shape writes its outline into a reused Path for the current bounds, and every Fill in layers is
 * then drawn into that path in list order, so later layers cover earlier ones. An optional inset
 * border and an optional top band from shadow follow, each clipped to the same path. The whole
 * pass sits inside one saved canvas state or alpha layer that is restored at the end, and because
 * paint, path and rect are shared across draws, each step resets the paint fields it relies on.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.delegate.DelegatingAdapter
import app.dispatch4.MultiTypeDispatcher
import app.util.AppHelpers

class LayeredShapeDrawable(
    private val shape              : DelegatingAdapter,
    private val layers             : List<Fill>,
    private val borderWidth        : Float      = 0f,
    private val borderColor        : Int        = 0,
    private val shadow             : PathRecorder? = null
) : Drawable() {

    private val paint    = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val path     = Path()
    private val bounds2  = RectF()
    private var alpha    = 255

    /**
     * Shared stop sets built once; buildEvenStops gets colors only, while buildGradientStops pairs
     * each color with its position from 0 to 1.
     */
    companion object {
        @JvmField
        val DEFAULT_STOPS = AppHelpers.buildEvenStops(-53931, -3695617, -13665281)

        @JvmField
        val POSITIONED_STOPS = AppHelpers.buildGradientStops(
            -53931 to 0f, -8700417 to 0.5f, -13665281 to 1f)

        @JvmField
        val WARM_STOPS = AppHelpers.buildEvenStops(-53931, -34243)
    }

    override fun draw(canvas: Canvas) {
        // Zero-width or zero-height bounds draw nothing, and the path is not rebuilt.
        if (bounds.isEmpty) return
        bounds2.set(bounds)

        shape.fillPath(bounds2, path)

        // Below full alpha, all layers go into one offscreen layer that is faded as a whole, so
        // overlapping layers don't show through each other; both branches return the count
        // restored at the end.
        val saveCount = if (alpha < 255) canvas.saveLayerAlpha(bounds2, alpha) else canvas.save()

        for (layer in layers) {
            // Style and shader are reset for each layer, since the previous layer, or the border
            // and band passes of the last draw, leave their own settings on the shared paint.
            paint.style  = Paint.Style.FILL
            paint.shader = null

            when (layer) {
                is SolidFill -> {
                    paint.color = layer.color
                }
                is LinearBrush -> {
                    // Opaque black keeps the paint's alpha at 255, so the shader's colors are
                    // drawn unfaded.
                    paint.color  = Color.BLACK
                    paint.shader = GradientFactory.linearGradient(
                        layer.deg, bounds2, layer.stops)
                }
                is EllipseBrush -> {
                    paint.color  = Color.BLACK
                    paint.shader = GradientFactory.scaledRadialGradient(
                        bounds2, layer.fx, layer.fy, layer.stops)
                }
            }

            canvas.drawPath(path, paint)
        }

        paint.shader = null

        if (borderWidth > 0f) {
            canvas.save()
            canvas.clipPath(path)
            paint.style       = Paint.Style.STROKE
            paint.strokeWidth = borderWidth
            paint.color       = borderColor
            // The stroke is centered on the rectangle's edge, so insetting by half the width puts
            // its outer edge on the bounds; with width 4 the rectangle is inset 2 on each side,
            // and the clip keeps only the part inside the shape.
            val inset = borderWidth / 2f
            canvas.drawRect(
                bounds2.left   + inset,
                bounds2.top    + inset,
                bounds2.right  - inset,
                bounds2.bottom - inset,
                paint
            )
            canvas.restore()
        }

        if (shadow != null) {
            // ii = horizontal inset of the top band; jj = height of the band from the top edge.
            val ii     = shadow.currentY
            val jj     = shadow.currentX
            // The band's colors come from primary and their positions from secondary; a null
            // positions array spaces the colors evenly.
            val stops  = shadow.path as MultiTypeDispatcher
            paint.style  = Paint.Style.FILL
            paint.color  = Color.BLACK
            // Both ends share y 0, so the gradient runs horizontally across the band.
            paint.shader = LinearGradient(
                bounds2.left  + ii, 0f,
                bounds2.right - ii, 0f,
                stops.primary as IntArray, stops.secondary as FloatArray?, Shader.TileMode.CLAMP)
            canvas.save()
            canvas.clipPath(path)
            canvas.drawRect(
                bounds2.left  + ii,
                bounds2.top,
                bounds2.right - ii,
                bounds2.top   + jj,
                paint
            )
            canvas.restore()
            paint.shader = null
        }

        canvas.restoreToCount(saveCount)
    }

    /**
     * The stored alpha takes effect at the next draw, through saveLayerAlpha.
     */
    override fun setAlpha(a: Int) { alpha = a; invalidateSelf() }
    /**
     * The filter sits on the shared paint, so it affects fills, border and band alike.
     */
    override fun setColorFilter(c: ColorFilter?) { paint.colorFilter = c; invalidateSelf() }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}

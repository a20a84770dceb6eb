/*
 * Builds and caches bitmaps of drawn content with layered blurred shadows, keyed by strings that
 * callers supply. totalShadowPadding sizes the margin needed around the content.
 * createShadowBitmap draws the content inside that margin, then for each layer adds a tinted,
 * blurred, offset copy of the current alpha underneath. A returned bitmap is the same object held
 * in the cache for its key.
 */
package app.badge2

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

object ShadowBitmapCache {
    /**
     * The budget is 6,291,456 bytes, because mode 0 sizes each entry by Bitmap.byteCount.
     */
    @JvmField
    val shadowCache: BitmapCache = BitmapCache(6_291_456, 0)

    @JvmStatic
    fun totalShadowPadding(shadows: List<ShadowLayer>): Int {
        var total = 0
        for (layer in shadows) {
            // Each layer reserves its larger offset plus 1.6 times its blur, rounded up; dx 2, dy
            // 4 and blur 5 give 4 + 8 = 12, so one such layer totals 13 with the extra pixel.
            val reach = max(abs(layer.dx), abs(layer.dy)) + (layer.blur * 1.6f)
            total += ceil(reach).toInt()
        }
        return total + 1
    }

    @JvmStatic
    fun createShadowBitmap(
        cacheKey: String,
        width: Int,
        height: Int,
        padding: Int,
        shadows: List<ShadowLayer>,
        content: (Canvas) -> Any?
    ): Bitmap {
        // A hit returns the shared bitmap without drawing anything.
        val cached = shadowCache.get(cacheKey) as Bitmap?
        if (cached != null) return cached

        // Both sizes are floored at 1 because Bitmap.createBitmap rejects zero or negative
        // dimensions.
        val widthPx = (width + padding * 2).coerceAtLeast(1)
        val heightPx = (height + padding * 2).coerceAtLeast(1)

        var composite = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        Canvas(composite).apply {
            translate(padding.toFloat(), padding.toFloat())
            content.invoke(this)
        }

        // Each layer wraps the previous composite, so later layers also cast shadows from earlier
        // shadows, and the layer order changes the result.
        for (layer in shadows) {
            val next = Bitmap.createBitmap(composite.width, composite.height, Bitmap.Config.ARGB_8888)
            val nextCanvas = Canvas(next)

            val scratchPaint = Paint()
            // Converts the shadow blur size into a blur mask radius.
            val radius = ((layer.blur / 2f - 0.5f) / 0.57735f).coerceAtLeast(0.01f)
            // With blur 4 the radius is (2 - 0.5) / 0.57735, about 2.6; a blur of 1 or less falls
            // to the 0.01 floor.
            scratchPaint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)

            val offsetOut = IntArray(2)
            // extractAlpha reports in offsetOut where the blurred mask's origin sits relative to
            // the composite, and the layer's dx and dy are then added to it.
            val alphaMask = composite.extractAlpha(scratchPaint, offsetOut)
            val drawLeft = (offsetOut[0] + layer.dx)
            val drawTop = (offsetOut[1] + layer.dy)

            val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            tintPaint.color = layer.color
            nextCanvas.drawBitmap(alphaMask, drawLeft, drawTop, tintPaint)
            alphaMask.recycle()

            // The content is drawn over its own shadow.
            nextCanvas.drawBitmap(composite, 0f, 0f, null)
            // The previous composite is recycled, since only the new bitmap is kept from here on.
            composite.recycle()
            composite = next
        }

        shadowCache.put(cacheKey, composite)
        return composite
    }
}

/*
 * Draws a subclass's icon with stacked shadows by rendering it once into a padded bitmap and then
 * copying that bitmap on every draw. On the first draw after the bounds are set, each
 * ShadowLayer's offsets and blur are multiplied by the system display density. ShadowBitmapCache
 * then supplies the padding and the composed bitmap, using a kind-0 RenderAction that scales the
 * canvas and calls drawIcon. The bitmap stays in cachedBitmap until onBoundsChange clears it.
 */
package app.badge2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

abstract class CachedShadowDrawable : Drawable {
    @JvmField
    var cachedBitmap: Bitmap? = null
    @JvmField
    val cacheKey: String
    @JvmField
    val paint: Paint
    @JvmField
    var padding: Int = 0
    @JvmField
    val scaleX: Float
    @JvmField
    val scaleY: Float

    constructor(keyPrefix: String, scaleX: Float, scaleY: Float) {
        this.cacheKey = keyPrefix
        this.scaleX = scaleX
        this.scaleY = scaleY
        this.paint = Paint(Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * Subclasses may override this to change the prefix of the shared cache key without changing
     * cacheKey.
     */
    open fun cacheKeyPrefix(): String = cacheKey

    abstract fun drawIcon(canvas: Canvas)

    abstract fun getShadows(): List<ShadowLayer>

    final override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        // Nothing is drawn or cached while the bounds are empty.
        if (bounds.isEmpty()) return

        val bitmap = cachedBitmap ?: run {
            val widthPx = bounds.width()
            val heightPx = bounds.height()
            val density = Resources.getSystem().displayMetrics.density
            val scaledShadows = getShadows().map {
                ShadowLayer(
                    it.dx * density,
                    it.dy * density,
                    it.blur * density,
                    it.color
                )
            }
            padding = ShadowBitmapCache.totalShadowPadding(scaledShadows)
            // The key includes the pixel size, so drawables with the same prefix and size share
            // one bitmap; for example "prefix:48:48".
            val shadowBitmap = ShadowBitmapCache.createShadowBitmap(
                "${cacheKeyPrefix()}:$widthPx:$heightPx",
                widthPx,
                heightPx,
                padding,
                scaledShadows,
                RenderAction(widthPx, this, heightPx, 0)
            )
            cachedBitmap = shadowBitmap
            shadowBitmap
        }
        // The bitmap has padding on every side, so it is shifted up and left by that amount to
        // keep the icon aligned with the bounds.
        canvas.drawBitmap(
            bitmap,
            (bounds.left - padding).toFloat(),
            (bounds.top - padding).toFloat(),
            paint
        )
    }

    final override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    final override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    final override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    final override fun getIntrinsicWidth(): Int = -1

    final override fun getIntrinsicHeight(): Int = -1

    /**
     * Dropping the bitmap makes the next draw fetch or build one for the new size.
     */
    public final override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        cachedBitmap = null
    }
}

/*
 * drawShadow builds a square alpha mask of all the layers for the requested scale, then keeps the
 * mask with its inset and half size until it is called with a different scale. On each call it
 * cuts the mask into a 3×3 grid with a one-pixel centre row and column. It then maps those pieces
 * onto rectangles that reach inset pixels past the card on every side. The temporary rects and the
 * cache fields are shared by every call. The companion presets are single shared instances, so
 * drawing one preset at alternating scales rebuilds its mask each time.
 */
package app.chat2

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * Card drop shadow built from one or more blurred rounded-rect layers.
 *
 * The layers are rendered once per scale into an alpha-only bitmap, which is then
 * stretched around the card nine-patch style and drawn with the caller's paint.
 */
class ShadowDrawable(
    val radius: Float,
    val layers: List<ShadowLayer>,
    val color: Int = 0xFF28145A.toInt(),
    val offsetY: Float = 0f,
) {
    private val tmpRect = Rect()
    private val tmpRectF = RectF()
    private var cachedShadow: Bitmap? = null
    /**
     * Scales are compared with exact float equality. A null cachedShadow forces a build no matter
     * what this holds.
     */
    private var cachedScale: Float = 0f
    private var cachedInset = 0
    private var cachedHalfSize = 0

    fun drawShadow(canvas: Canvas, card: RectF, scale: Float, paint: Paint) {
        var shadow = cachedShadow
        if (shadow != null && cachedScale != scale) {
            shadow = null
        }
        if (shadow == null) {
            val scaledRadius = radius * scale
            // The reach of a layer is 1.5 × blur, plus |dy|, plus any positive spread, all times
            // scale. For example, blur 12, dy 6, spread −9 at scale 2 gives (18 + 6 + 0) × 2 = 48,
            // so the inset is 50.
            val maxScaledExtent = layers.maxOf { layer ->
                val softness = layer.blur * 1.5f
                val extentPx = softness + abs(layer.dy)
                val spreadOut = max(layer.spread, 0f)
                (extentPx + spreadOut) * scale
            }
            val inset = ceil(maxScaledExtent).toInt() + 2
            val regionSize = ceil(scaledRadius).toInt()
            // The odd size leaves exactly one centre pixel. For example, radius 10 at scale 2
            // gives a region of 20, so the central size is 2 × 70 + 1 = 141, the bitmap is 141 +
            // 100 = 241, and the half size is 120.
            val centralSize = 2 * (regionSize + inset) + 1
            val bitmapSize = centralSize + 2 * inset
            val bmp = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ALPHA_8)
            val shadowCanvas = Canvas(bmp)
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            val rr = RectF()
            for (layer in layers) {
                // The alpha is truncated. For example, 0.22 gives 56.
                p.alpha = (layer.alpha * 255).toInt()
                val blurPx = (layer.blur / 2f) * scale
                p.maskFilter = if (blurPx > 0f) {
                    // For example, blur 12 at scale 2 gives blurPx 12 and a mask radius of about
                    // 21.28.
                    BlurMaskFilter(blurPx / 0.57735f + 0.5f, BlurMaskFilter.Blur.NORMAL)
                } else {
                    null
                }
                val spreadPx = layer.spread * scale
                val dyPx = layer.dy * scale
                // The rect starts at the inset, grows by spread on each side (a negative spread
                // shrinks it) and is shifted down by dy.
                rr.set(
                    (inset - spreadPx), (inset - spreadPx + dyPx),
                    (inset + centralSize + spreadPx), (inset + centralSize + spreadPx + dyPx)
                )
                // The corner radius follows the spread and is clamped at zero.
                val correctedRadius = scaledRadius + spreadPx
                shadowCanvas.drawRoundRect(rr, max(correctedRadius, 0f), max(correctedRadius, 0f), p)
            }
            shadow = bmp
            cachedShadow = bmp
            cachedScale = scale
            cachedInset = inset
            cachedHalfSize = shadow.width / 2
        }

        val shadowHalfSize = cachedHalfSize
        val insetPx = cachedInset
        val inset = insetPx.toFloat()

        // The mask is square, so these divisions serve both axes. For a 241-pixel mask they are 0,
        // 120, 121 and 241.
        val xDivs = intArrayOf(0, shadowHalfSize, shadowHalfSize + 1, shadow.width)
        // For example, a card from 0 to 100 with inset 50 and half size 120 gives −50, 70, 30 and
        // 150. Here the third value is below the second, so the axis is collapsed. It stays
        // uncollapsed only when the card is at least 140 pixels wide.
        val xPts = floatArrayOf(
            card.left - inset,
            card.left - inset + shadowHalfSize,
            card.right + inset - (shadow.width - shadowHalfSize - 1),
            card.right + inset
        )

        val yPts = floatArrayOf(
            card.top - inset,
            card.top - inset + shadowHalfSize,
            card.bottom + inset - (shadow.width - shadowHalfSize - 1),
            card.bottom + inset
        )
        val collapsedX = xPts[2] < xPts[1]
        val collapsedY = yPts[2] < yPts[1]

        // Nine-patch: corners are copied as-is and the one-pixel middle slice is stretched.
        // When the card is too small the middle slice is skipped and the halves are clipped at its center.
        for (i in 0..2) {
            if (collapsedX && i == 1) continue
            for (j in 0..2) {
                if (collapsedY && j == 1) continue
                tmpRect.set(xDivs[i], xDivs[j], xDivs[i + 1], xDivs[j + 1])
                tmpRectF.set(xPts[i], yPts[j], xPts[i + 1], yPts[j + 1])
                // This skips pieces with no area, such as the middle slice when both middle edges
                // coincide.
                if (tmpRectF.width() <= 0f || tmpRectF.height() <= 0f) continue
                // Saving and restoring keeps each piece's clip from reaching the caller's canvas.
                val saved = canvas.save()
                var left = tmpRectF.left; var top = tmpRectF.top; var right = tmpRectF.right; var bot = tmpRectF.bottom
                // When the corners overlap, each half is clipped at the card centre. In the
                // example, the left piece (−50 to 70) and the right piece (30 to 150) both stop at
                // 50.
                if (collapsedX && i == 2) { left = card.centerX() }
                if (collapsedX && i == 0) { right = card.centerX() }
                if (collapsedY && j == 2) { top = card.centerY() }
                if (collapsedY && j == 0) { bot = card.centerY() }
                canvas.clipRect(left, top, right, bot)
                // Because the mask is ALPHA_8, the caller's paint supplies the colour.
                canvas.drawBitmap(
                    shadow,
                    tmpRect,
                    tmpRectF,
                    paint
                )
                canvas.restoreToCount(saved)
            }
        }
    }

    companion object {
        val CARD_SHADOW_SMALL = ShadowDrawable(10f, listOf(ShadowLayer(1f, 2f, 0f, 0.06f),
            ShadowLayer(2f, 6f, -3f, 0.10f)))

        val CARD_SHADOW_LARGE = ShadowDrawable(12f, listOf(ShadowLayer(1f, 2f, 0f, 0.06f),
            ShadowLayer(2f, 6f, -3f, 0.10f)))

        val CARD_SHADOW_SOFT = ShadowDrawable(10f, listOf(ShadowLayer(1f, 3f, 0f, 0.06f),
            ShadowLayer(6f, 12f, -9f, 0.22f)))

        val CARD_SHADOW_FLOAT = ShadowDrawable(12f, listOf(ShadowLayer(10f, 24f, -10f, 0.55f)))

        val CARD_SHADOW_RAISED = ShadowDrawable(10f, listOf(ShadowLayer(6f, 12f, -7f, 0.55f)))

        val CARD_SHADOW_DEEP = ShadowDrawable(10f, listOf(ShadowLayer(6f, 14f, -8f, 0.55f)), 0xFF7B2FF7.toInt())

        val CARD_SHADOW_TINTED = ShadowDrawable(8f, listOf(ShadowLayer(4f, 10f, -6f, 0.38f)), 0xFF7B2FF7.toInt(), 8f)
    }
}

/*
 * Draws small rank and suit icons for named keys through the cache's spareRenderer. Each icon is
 * drawn in a local design space where 22 units span the requested size, centered on the given
 * point. The caller's canvas matrix is saved first and restored afterwards. The "ltoosh" icon is
 * drawn with the caller's paint and one shared scratch rect, and it leaves changes on that paint.
 */
package app.dordemex.rates

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.ui.badge.CardBitmapCache

object CardIcons {

    /**
     * Draws the icon for [key] centered at ([x], [y]) canvas coordinates,
     * scaled so that 22 design units span [size].
     * Keys without an icon draw nothing.
     */
    @JvmStatic
    fun drawCardIcon(
        canvas: Canvas,
        cache: CardBitmapCache,
        key: String,
        x: Float, y: Float,
        size: Float,
        paint: Paint
    ) {
        val renderer = cache.spareRenderer
        val cardW = 22f

        val save = canvas.save()
        canvas.translate(x, y)
        // For example, size 44 gives scale 2, so a 13-unit glyph is drawn 26 pixels tall.
        val sc = size / cardW
        canvas.scale(sc, sc)
        // A key that matches no branch draws nothing, but the canvas is still restored below.
        when {
            key == "king" -> {
                renderer.drawRankWithColor(canvas, "K", -4.5f, 4.3f, 12f, 0xffc8203a.toInt())
                renderer.drawSuitWithColor(canvas, "H", 0.5f, -4.5f, 9f, 0xffc8203a.toInt())
            }
            key == "queens" -> renderer.drawRankWithColor(canvas, "Q", 0f, 4.6f, 13f, 0xff1b2130.toInt())
            key == "trix"   -> renderer.drawRankWithColor(canvas, "J", 0f, 4.6f, 13f, 0xff1b2130.toInt())
            key == "diamonds" -> renderer.drawSuitWithColor(canvas, "D", -6f, -6f, 12f, 0xffc8203a.toInt())
            key == "complex" -> {
                renderer.drawSuitWithColor(canvas, "H", -8f, -4f, 8f, 0xffc8203a.toInt())
                renderer.drawSuitWithColor(canvas, "D", 0f, -4f, 8f, 0xffc8203a.toInt())
            }
            // This draws two overlapping rounded rects, the first outlined and the second filled.
            // Coordinates are multiples of 0.5416667 measured from -6.5. The paint's shader,
            // stroke width and color stay changed, and its style ends as FILL.
            key == "ltoosh" -> {
                paint.shader = null
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 1.1916667f
                paint.color = 0xff1b2130.toInt()
                val r = scratchRect
                val b = -6.5f
                r.set(b + 3f * 0.5416667f, b + 3f * 0.5416667f,
                      b + 14f * 0.5416667f, b + 18f * 0.5416667f)
                canvas.drawRoundRect(r, 2f * 0.5416667f, 2f * 0.5416667f, paint)
                paint.style = Paint.Style.FILL
                r.set(b + 9f * 0.5416667f, b + 7f * 0.5416667f,
                      b + 20f * 0.5416667f, b + 22f * 0.5416667f)
                canvas.drawRoundRect(r, 2f * 0.5416667f, 2f * 0.5416667f, paint)
            }
            // The suit letter is whatever follows "suit.". H and D share one color, while C and S
            // use the other.
            key == "suit.C" || key == "suit.D" || key == "suit.H" || key == "suit.S" -> {
                val suit = key.substringAfter("suit.")
                val sc = if (suit == "H" || suit == "D") 0xffc8203a.toInt() else 0xff1b2130.toInt()
                val symSize = 13f
                renderer.drawSuitWithColor(canvas, suit, -6.5f, -6.5f, symSize, sc)
            }
        }
        canvas.restoreToCount(save)
    }

    /**
     * One rect is shared by every call, so drawCardIcon keeps no allocation per draw.
     */
    @JvmField
    val scratchRect = RectF()
}

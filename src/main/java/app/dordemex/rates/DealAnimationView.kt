/*
 * Draws a deal animation in two parts: a deck of card backs that thins out as dots start, and
 * cards flying from the deck's first frame to the slots of each SlotGroup. Callers set animation,
 * startTime, elapsed and groups, and call setup to load the deck frames. onDraw reads these each
 * frame and draws nothing while animation is null or there are no deck frames. Frame coordinates
 * are in density-independent units and scaled by density when drawn. The view starts INVISIBLE.
 */
package app.dordemex.rates

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import animation.Easing
import animation.ShuffleAnimation
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import app.layout.CardFrame
import app.layout.SeatLayout
import loader.ImageLoader
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sign

class DealAnimationView(
    activity: Activity,
    private val cache: CardBitmapCache
) : View(activity) {
    private var cards = emptyList<CardFrame>()
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val tmpRect = RectF()
    @JvmField
    var animation: ShuffleAnimation? = null
    @JvmField
    var elapsed = 0f
    @JvmField
    var startTime = -1f

    @JvmField
    val groups = ArrayList<SlotGroup>(3)

    init {
        visibility = View.INVISIBLE
    }

    /**
     * Bitmaps are fetched at the width of the deck's first card and stretched to w by h. The
     * 26-unit shadow margin scales with them; for example, a base width of 60 and w of 30 give an
     * offset of 13. With no deck frames, the base width is w and the scale is 1.
     */
    fun drawCardImage(canvas: Canvas, x: Float, y: Float, w: Float, h: Float) {
        val bw = cards.firstOrNull()?.width?.toFloat() ?: w
        val s = w / bw
        val shadow = cache.getShadowBitmap(bw, CardSize.FAN)
        val c = paint
        val r = tmpRect
        if (shadow != null) {
            val off = s * 26f
            r.set(x - off, y - off, x + w + off, y + h + off)
            canvas.drawBitmap(shadow, null, r, c)
        }
        r.set(x, y, x + w, y + h)
        canvas.drawBitmap(cache.getBackBitmap(bw), null, r, c)
    }

    fun setup(layout: SeatLayout) {
        cards = ImageLoader.deckFrames(layout)
    }

    val running: Boolean
        get() = animation != null

    override fun onDraw(canvas: Canvas) {
        val anim = animation ?: return
        val dt = elapsed - startTime
        val source = cards.firstOrNull() ?: return
        val save = canvas.save()
        canvas.scale(density, density)

        val startOffset = anim.startOffset
        val total = anim.dotCount
        // firstDot counts the dots that have already started: 0 before startOffset, all of them
        // when spacing is not positive, and otherwise one plus the number of whole spacings
        // elapsed, capped at total. For example, startOffset 100, spacing 50 and dt 220 give 120 /
        // 50 = 2, plus 1, which is 3.
        val firstDot = when {
            dt < startOffset -> 0
            anim.spacing <= 0f -> total
            else -> min(total, ((dt - startOffset) / anim.spacing).toInt() + 1)
        }
        val remaining = total - firstDot

        if (remaining > 0 && cards.isNotEmpty()) {
            // The deck shows a share of its cards proportional to the remaining dots, rounded up.
            // For example, 10 cards with 7 of 12 dots remaining show ceil(70 / 12) = 6. When total
            // is 0, remaining is also 0, so this division is never reached.
            val visible = ceil((cards.size * remaining).toFloat() / total).toInt()
            // fade eases in over startOffset. It sets the paint alpha that drawCardImage uses and
            // blends the deck scale between 0.9 and 1.
            val fade = if (startOffset <= 0f) 1f else Easing.easeIn.value(Easing.progressOf(dt, startOffset))
            paint.alpha = (255f * fade).toInt()
            val scale = Easing.easeBlend(0.9f,1f,fade)

            for (i in 0 until visible) {
                val f = cards[i]
                val cs = canvas.save()
                canvas.scale(scale, scale, f.centerX().toFloat(), f.centerY().toFloat())
                drawCardImage(canvas, f.left.toFloat(), f.top.toFloat(),
                    f.width.toFloat(), f.height.toFloat())
                canvas.restoreToCount(cs)
            }
            paint.alpha = 255
        }

        // cards flying from the deck to their slots
        for (group in groups) {
            val slots = group.slots
            val n = slots.size
            for (i in 0 until n) {
                // Each slot's dot index is startIndex plus 4 per slot. Only slots with alpha
                // strictly between 0 and 1 are in flight; the others have not started yet or have
                // already landed.
                val alpha = anim.dotAlpha(dt, group.startIndex + i * 4)
                if (alpha <= 0f || alpha >= 1f) continue
                val slot = slots[i]
                val cx = slot.centerX().toDouble()
                val cy = slot.centerY().toDouble()
                val ptx = slot.pivotXOrCenter().toDouble()
                val pty = slot.pivotYOrCenter().toDouble()
                val rotation = slot.rotation.toDouble()
                // slot center rotated about the slot's pivot
                val rad = Math.toRadians(rotation)
                val ox = cx - ptx
                val oy = cy - pty
                val destXd = Math.cos(rad) * ox + ptx - Math.sin(rad) * oy
                val destYd = Math.sin(rad) * ox + pty + Math.cos(rad) * oy
                val destX = destXd.toFloat()
                val destY = destYd.toFloat()
                // r is sin(alpha·π), which is 0 at both ends and peaks at 1 when alpha is 0.5. It
                // drives an arc that lifts the card by up to 10 units and tilts it by up to 9
                // degrees.
                val r = Math.sin(alpha * Math.PI).toFloat()
                val basePos =
                    Easing.easeIn
                val dx = Easing.easeBlend(source.centerX().toFloat(), destX, alpha)
                val dy = Easing.easeBlend(source.centerY().toFloat(), destY, alpha) - 10f * r
                // The card's size moves from the deck card's size to the slot's size as alpha runs
                // from 0 to 1.
                val dw = Easing.easeBlend(source.width.toFloat(), slot.width.toFloat(), alpha)
                val dh = Easing.easeBlend(source.height.toFloat(), slot.height.toFloat(), alpha)
                // The arc tilt leans toward the side of horizontal travel. Because the slot
                // rotation is scaled by alpha, the card reaches the slot's own rotation at alpha
                // 1.
                val angle = sign(destXd - source.centerX()).toFloat() * 9f * r + slot.rotation.toFloat() * alpha
                val cs = canvas.save()
                canvas.rotate(angle, dx, dy)
                drawCardImage(canvas, dx - dw / 2f, dy - dh / 2f, dw, dh)
                canvas.restoreToCount(cs)
            }
        }

        canvas.restoreToCount(save)
    }
}

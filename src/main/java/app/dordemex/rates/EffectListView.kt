/*
 * Animates short-lived labels over table seats, drawn in density-scaled units. Callers queue items
 * with a type, a start time in milliseconds and a visible duration. enqueueItem resets a shared
 * clock to that start time, and onDraw derives each item's age from that clock. Each frame, onDraw
 * drops finished type-0 items, draws the rest and keeps requesting frames while any item is still
 * within its duration.
 */
package app.dordemex.rates

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.cards2.CardLabel
import app.cards2.CardTextStyle
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.layout.Seat
import app.layout.SeatLayout
import animation.Easing
import kotlin.math.max

/**
 * Всплывающие метки над местами.
 * Тип 0 — текст, уходящий вверх с фейдом и тенью; типы 1 и 2 — пилюли с фейдом (тип 2 с обводкой).
 */
internal class EffectListView(activity: Activity) : View(activity) {

    init { outlineProvider = null }

    private val density = resources.displayMetrics.density
    var table: SeatLayout? = null

    private val fillPaint   = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect        = RectF()
    private val tmpValues   = FloatArray(2) // [смещение, альфа]


    private val items = mutableListOf<LabelLayout>()
    private var animTime = 0f
    /** System.nanoTime() when [animTime] was set; the clock runs on from there. */
    private var animSetNanos = 0L
    var speed = 1f

    private val glowRenderer = ShadowDrawer()

    /**
     * Builds a type-1 pill for a seat, shown for 1000 ms. The width comes from the width table
     * when it holds the text, otherwise from the label measured against a 400-wide limit, and
     * seatBounds turns that width into the item's frame.
     */
    fun addSeatText(seat: Seat, text: String, count: Float) {
        val tbl = table ?: return
        val style = TextStyles2.uiExtraBold13Line18Alt3
        val label = CardLabel(style, 0xFF1B2130)
        val f = LabelLayout(label)
        label.setText(text, 400f)
        val textW = TextWidthTable.cachedWidth(style, text) ?: label.textWidth
        f.bounds = tbl.seatBounds(seat, textW.toDouble())
        enqueueItem(f, 1, count, 1000f)
    }

    fun enqueueItem(item: LabelLayout, type: Int, lastWidth: Float, visibleTime: Float) {
        // The type is stored in maxLines, the start time in lastWidth and the visible duration in
        // offset; onDraw reads them back under these names.
        item.maxLines = type; item.lastWidth = lastWidth; item.offset = visibleTime
        
        // Убираем прежние элементы того же типа
        if (type != 0) {
            // Types 1 and 2 keep at most one item each. Type 0 items stay until onDraw finds
            // their run over.
            items.removeAll { it.maxLines == type }
        }
        
        items += item
        // The clock restarts at the newest item's start time, and the ages of older items are
        // measured against it.
        animTime = lastWidth
        animSetNanos = System.nanoTime()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        val unit = table?.unit?.toFloat() ?: 1f

        canvas.save(); canvas.scale(density, density)
        // Current time in the same milliseconds as the start values: the latest start time plus
        // the real time elapsed since it was set.
        val now = animTime + (System.nanoTime() - animSetNanos) / 1_000_000f
        var running = false
        // Type-0 items are dropped once their 900·speed run is over; with speed 1, an item started
        // at 0 goes when now reaches 900.
        items.removeAll { it.maxLines == 0 && now - it.lastWidth >= 900f * speed }

        for (item in items) {
            val t  = now - item.lastWidth
            if (t < (if (item.maxLines == 0) 900f * speed else item.offset)) running = true
            val b  = item.bounds
            val bl = item.label
            val text = b.left.toFloat(); val by = b.top.toFloat()
            val bw   = b.width.toFloat();  val bh = b.height.toFloat()

            when (item.maxLines) {
                0 -> {
                    // Выброс вверх с фейдом
                    val progress = Easing.progressOf(t, 900f * speed)
                    // The label rises by up to 16 units as progress goes from 0 to 1.
                    tmpValues[0] = Easing.easeIn.transform(progress) * -16f // вверх
                    // Alpha ramps in over the first 15% and out over the last 30%; at progress
                    // 0.85 it is 0.15 / 0.30 = 0.5.
                    tmpValues[1] = when {
                        progress < 0.15f -> progress / 0.15f
                        progress > 0.70f -> (1f - progress) / 0.30f
                        else             -> 1f
                    }
                    val a = tmpValues[1].coerceIn(0f, 1f)
                    bl.paint.alpha = (a * 255).toInt()
                    // Тень гаснет вместе с текстом
                    val sh = ShadowPresets.shadowLowStrong[0]
                    // The radius is kept above zero because a zero radius removes the shadow
                    // layer. The shadow keeps only the preset's alpha, scaled by the text alpha,
                    // with zero colour channels.
                    bl.paint.setShadowLayer(
                        max(0.01f, (sh.blur * unit / 2f - 0.5f) / 0.57735f),
                        sh.offsetX * unit, sh.offsetY * unit,
                        ((sh.color.toInt() ushr 24) * a).toInt() shl 24
                    )
                    bl.drawText(canvas, text, tmpValues[0] * unit + by, bw, bh)
                }

                1, 2 -> {
                    // Пилюля с фейдом; тип 2 — с обводкой
                    val ell = Easing.easeIn
                    val alpha = Easing.trapezoid(t, item.offset, 120f, 200f)
                    rect.set(text, by, b.right().toFloat(), b.bottom().toFloat())
                    // A corner radius of half the height turns the rectangle into a pill.
                    val cr = rect.height() / 2
                    glowRenderer.draw(canvas, strokePaint, rect, cr, ShadowPresets.shadowLow, alpha)
                    fillPaint.apply {
                        color = if (item.maxLines == 1) 0xFFFFF8E8.toInt() else 0xEB06100D.toInt()
                        // Multiplies the alpha just taken from the colour by the fade, so a fill
                        // with alpha 0xEB (235) at half fade draws at 117.
                        this.alpha = (this.alpha * alpha).toInt()
                    }
                    canvas.drawRoundRect(rect, cr, cr, fillPaint)
                    if (item.maxLines == 2) {
                        fillPaint.apply {
                            style = Paint.Style.STROKE; strokeWidth = 1f
                            color = 0x99FF8F6B.toInt()
                            this.alpha = (this.alpha * alpha).toInt()
                        }
                        // The stroke is drawn half a pixel in, with a radius smaller to match.
                        // Then the rect and the shared paint's FILL style are restored for the
                        // next item.
                        rect.inset(0.5f, 0.5f); canvas.drawRoundRect(rect, cr - 0.5f, cr - 0.5f, fillPaint)
                        rect.inset(-0.5f, -0.5f); fillPaint.style = Paint.Style.FILL
                    }
                    bl.paint.alpha = (alpha * 255).toInt()
                    bl.drawText(canvas, text, by, bw, bh)
                }
            }
        }
        canvas.restore()
        // Frames are asked for until every label has run its course.
        if (running) postInvalidateOnAnimation()
    }

    companion object {
        @JvmField val numStyleLarge = CardTextStyle(19f, 900, "num", 23f)
        @JvmField val numStyleSmall = CardTextStyle(16f, 900, "num", 18f)
    }
}

package app.cardgame2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import app.layout.TableLayoutBuilder

/**
 * The arrow drawn once partners are chosen: it curves from the viewer's seat at the bottom of the
 * table to the partner's seat across it, grows over the first half of [durationMs], fades over the
 * last quarter and then hides itself.
 */
class CurvedArrowView(context: Context, val durationMs: Float) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = 0xFFF7DC9C.toInt()
    }
    private val path = Path()
    private val part = Path()
    private var layout: TableLayoutBuilder? = null
    private var startedAtNanos = System.nanoTime()

    /** The table clock's time the arrow starts at; the arrow runs from when it is set. */
    var startTime: Float = 0f
        set(value) {
            field = value
            startedAtNanos = System.nanoTime()
            invalidate()
        }

    /** The table geometry the arrow is drawn in. */
    fun bind(layout: TableLayoutBuilder) {
        this.layout = layout
        invalidate()
    }

    /** True while the arrow still runs at table time [t] (it started at [startTime]). */
    fun advance(t: Float): Boolean = visibility == VISIBLE && t - startTime < durationMs

    override fun onDraw(canvas: Canvas) {
        val metrics = layout?.metrics ?: return
        val elapsed = (System.nanoTime() - startedAtNanos) / 1_000_000f
        if (elapsed >= durationMs) {
            visibility = GONE
            return
        }
        val unit = metrics.unit.toFloat()
        val cx = metrics.width.toFloat() / 2f
        val fromY = metrics.height.toFloat() * 0.72f
        val toY = metrics.height.toFloat() * 0.28f
        path.reset()
        path.moveTo(cx, fromY)
        // The curve bulges to the right of the table's middle line by 60 units.
        path.quadTo(cx + 60f * unit, (fromY + toY) / 2f, cx, toY)
        val measure = PathMeasure(path, false)
        val grown = (elapsed / (durationMs / 2f)).coerceAtMost(1f)
        part.reset()
        measure.getSegment(0f, measure.length * grown, part, true)
        val fadeFrom = durationMs * 0.75f
        paint.alpha = if (elapsed > fadeFrom) (255 * (1f - (elapsed - fadeFrom) / (durationMs - fadeFrom))).toInt() else 255
        paint.strokeWidth = 3f * unit
        canvas.drawPath(part, paint)
        // The head: two strokes at the growing end, along the curve's direction.
        val pos = FloatArray(2)
        val tan = FloatArray(2)
        measure.getPosTan(measure.length * grown, pos, tan)
        val head = 10f * unit
        for (sign in intArrayOf(1, -1)) {
            val angle = Math.atan2(tan[1].toDouble(), tan[0].toDouble()) + Math.PI + sign * Math.PI / 6
            canvas.drawLine(pos[0], pos[1], pos[0] + head * Math.cos(angle).toFloat(), pos[1] + head * Math.sin(angle).toFloat(), paint)
        }
        postInvalidateOnAnimation()
    }
}

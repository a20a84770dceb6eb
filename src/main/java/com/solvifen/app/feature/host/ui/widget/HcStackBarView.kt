/*
 * Draws a proportional stacked bar. onDraw clips the canvas to a stadium-shaped path and fills it
 * with the track color. It then lays the segments side by side along the width, mirrored in RTL.
 */
package com.solvifen.app.feature.host.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.solvifen.app.R

/**
 * Horizontal bar split into segments proportional to their values, separated by small gaps and
 * clipped to a fully rounded shape over a background track.
 */
internal class HcStackBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val segmentGap = resources.displayMetrics.density * 2f
    var segments: List<Pair<Long, Int>> = emptyList() // (value, color) per segment
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val r = h / 2f
        path.reset()
        path.addRoundRect(rect.apply { set(0f, 0f, w, h) }, r, r, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)

        // Background track.
        paint.color = context.getColor(R.color.Card)
        canvas.drawRect(rect, paint)

        val total = segments.sumOf { it.first }
        if (total > 0L) {
            // The gaps are taken out first and the slices share the rest. For example, with w =
            // 100, a 2 px gap and values 1 and 3, usable is 98, so the first slice spans 0 to 24.5
            // and the second starts at 26.5.
            val usable = w - segmentGap * (segments.size - 1)
            val rtl = layoutDirection == LAYOUT_DIRECTION_RTL // mirror segment order in RTL
            var cursor = 0f
            segments.forEachIndexed { index, (value, color) ->
                val slice = usable * value / total
                // The last segment always ends at w, so float rounding in the slices leaves no
                // strip of track at the end.
                val end = if (index == segments.lastIndex) w else cursor + slice
                if (rtl) rect.set(w - end, 0f, w - cursor, h) else rect.set(cursor, 0f, end, h)
                paint.color = color
                canvas.drawRect(rect, paint)
                cursor = end + segmentGap
            }
        }
        canvas.restore()
    }
}

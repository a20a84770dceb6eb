/*
 * Draws a round button into the frame stored under "button" in layout, then the caption into the
 * frame under "label". If either key is missing or null, drawing stops at that step. One paint is
 * switched between fill and stroke for each pass.
 */
package app.dordemex.rates

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.IconType
import app.cards2.TextStyles2
import app.layout.CardFrame

class CollectButton(activity: Activity) : CachedDrawView(activity, null) {

    val text: String = activity.getString(R.string.today_collect)
    var layout: Map<String, CardFrame?> = emptyMap()

    override fun drawContent(canvas: Canvas) {
        val pill = layout["button"] ?: return
        val cx = pill.centerX().toFloat()
        val cy = pill.centerY().toFloat()
        val radius = pill.width.toFloat() / 2
        paint.apply {
            style = Paint.Style.FILL
            color = 0x99040C0A.toInt()
        }
        canvas.drawCircle(cx, cy, radius, paint)
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = 0x14FFFFFF
        }
        // The radius is inset by half the 1px stroke, so the outline's outer edge lines up with
        // the filled circle.
        canvas.drawCircle(cx, cy, radius - 0.5f, paint)
        paint.style = Paint.Style.FILL
        // The 16px icon is offset by 8 on each axis, which centres it on the circle.
        CardIcons.drawIcon(
            canvas,
            IconType.LAST,
            cx - 8f,
            cy - 8f,
            16f,
            paint,
            -1
        )
        val label = layout["label"] ?: return
        // The caption is laid out to the label frame's width before it is drawn.
        labelRenderer.setText(text, label.width.toFloat())
        labelRenderer.drawText(
            canvas,
            label.left.toFloat(),
            label.top.toFloat(),
            label.width.toFloat(),
            label.height.toFloat(),
        )
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val labelRenderer: CardLabel = CardLabel(TextStyles2.uiBold11Line15, 0xBFFFFFFF)
}

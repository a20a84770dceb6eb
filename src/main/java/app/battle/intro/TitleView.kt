/*
 * Draws a centred title block from top to bottom: a shaded badge holding the spaced-out label, a
 * large value line with a drop shadow, and an optional note. bind() stores the three strings and
 * requests layout, because whether note is null changes the height. onDraw places each line in
 * fixed dp boxes that the height from onMeasure accounts for.
 */
package app.battle.intro

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import app.badge2.DrawUtils
import app.badge2.LayeredShapeDrawable
import app.badge2.LinearBrush
import app.shape.ShapeBuilder
import kotlin.math.ceil

/**
 * Thẻ tiêu đề: badge chứa nhãn, dòng giá trị lớn có bóng và dòng ghi chú tuỳ chọn. View trang trí,
 * ẩn khỏi cây trợ năng.
 */
class TitleView(context: Context) : View(context) {

    private val density = resources.displayMetrics.density
    private var label = ""
    private var value = ""
    private var note: String? = null
    private val badge = LayeredShapeDrawable(
        run {
            // Khung badge dựng từ các điểm theo tỉ lệ, lệch 6dp ở hai cạnh.
            val slant = 6f * density
            val builder = ShapeBuilder().point(0f, slant, 0f, 0f)
            builder.point(1f, 0f, 0f, 0f)
            builder.point(1f, -slant, 1f, 0f)
            builder.point(0f, 0f, 1f, 0f)
            builder.build()
        },
        listOf(LinearBrush(90f, LayeredShapeDrawable.POSITIONED_STOPS)),
    )
    private val labelPaint = DrawUtils.createTextPaint(900, 10f * density, Color.WHITE).apply { letterSpacing = 0.3f }
    private val valuePaint = DrawUtils.createTextPaint(900, 22f * density, Color.WHITE).apply {
        val blur = (10f * density / 2f - 0.5f) / 0.57735f
        setShadowLayer(if (blur < 0.01f) 0.01f else blur, 0f, 2f * density, 0x999660FF.toInt())
    }
    private val notePaint = DrawUtils.createTextPaint(800, 11f * density, 0xFFC9C2E8.toInt())

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun bind(label: String, value: String, note: String?) {
        this.label = label; this.value = value; this.note = note
        requestLayout(); invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 54dp holds the badge and the value; a note adds 21dp, and its box from 60dp to 75dp ends
        // exactly at the new bottom.
        val h = 54f + if (note == null) 0f else 21f
        // The width takes the spec's size whatever its mode; the height is rounded up to whole
        // pixels.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ceil(h * density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        // Badge.
        val badgeW = labelPaint.measureText(label) + 20f * density
        val half = badgeW / 2
        badge.setBounds((cx - half).toInt(), 0, (half + cx).toInt(), (18f * density).toInt())
        badge.draw(canvas)
        // Nhãn trong badge.
        val labelY = DrawUtils.baselineInBox(labelPaint, 4f * density, 10f * density)
        DrawUtils.drawTextCentered(canvas, label, cx, labelY, labelPaint)

        // The value box spans 24dp to 54dp, matching the 54dp base height.
        val valueY = DrawUtils.baselineInBox(valuePaint, 24f * density, 30f * density)
        DrawUtils.drawTextCentered(canvas, DrawUtils.withRtlMark(value), cx, valueY, valuePaint)

        note?.let { n ->
            DrawUtils.drawTextCentered(canvas, DrawUtils.withRtlMark(n), cx, DrawUtils.baselineInBox(notePaint, 36f * density + 24f * density, 15f * density), notePaint)
        }
    }
}

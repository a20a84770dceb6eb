package app.battle.intro

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** Vẽ hình chữ nhật từ gốc toạ độ, kích thước [width] x [height], màu [color]. */
internal class RectPainter(private val width: Float, private val height: Float, private val color: Int) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        // A new rect and paint are allocated on every call.
        val rect = RectF(0f, 0f, width, height)
        val p = Paint(); p.color = color
        canvas.drawRect(rect, p)
    }
}

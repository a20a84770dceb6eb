/*
 * Draws one line of 11dp text, centred horizontally inside a 10dp pad on every side. It paints two
 * passes with an unshifted glow, then one pass whose shadow drops 1dp, and its size ignores the
 * measure specs.
 */
package app.battle.intro

import android.content.Context
import android.graphics.Canvas
import android.view.View
import app.badge2.DrawUtils

/**
 * Chữ vẽ tay có quầng sáng và bóng đổ. Pad trên 10dp.
 */
class ShadowTextView(context: Context, private val text: String) : View(context) {

    private val density = resources.displayMetrics.density
    private val fillPaint = DrawUtils.createTextPaint(900, 11f * density, 0xFFFFE48A.toInt()).apply {
        // At density 2 the glow radius is (6 - 0.5) / 0.57735 ≈ 9.5px.
        val blur = (6f * density / 2f - 0.5f) / 0.57735f
        setShadowLayer(if (blur < 0.01f) 0.01f else blur, 0f, 0f, 0xE6FF8C28.toInt())
    }
    private val shadowPaint = DrawUtils.createTextPaint(900, 11f * density, 0xFFFFE48A.toInt()).apply {
        val dy = 1f * density
        val blur = (dy / 2f - 0.5f) / 0.57735f
        setShadowLayer(if (blur < 0.01f) 0.01f else blur, 0f, dy, 0x99000000.toInt())
    }

    /** Pad trên = 10dp. */
    val padTop = (10f * density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pad = 10f * density
        // shadowPaint has the same size and weight as fillPaint, so either one gives the same
        // width. Example at density 2: text 80px wide gives a 120 × 62px view.
        setMeasuredDimension((shadowPaint.measureText(text) + pad * 2).toInt(), (11f * density + pad * 2).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // Lớp quầng sáng vẽ hai lần cho đậm, sau đó lớp bóng đổ.
        val cy = DrawUtils.baselineInBox(shadowPaint, padTop.toFloat(), 11f * density)
        DrawUtils.drawTextCentered(canvas, text, width / 2f, cy, fillPaint)
        DrawUtils.drawTextCentered(canvas, text, width / 2f, cy, fillPaint)
        DrawUtils.drawTextCentered(canvas, text, width / 2f, cy, shadowPaint)
    }
}

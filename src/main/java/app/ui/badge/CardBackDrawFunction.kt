/*
 * Wraps CardRenderer.drawBack as a canvas callback for one fixed width. Every mode value draws the
 * same back.
 */
package app.ui.badge

import android.graphics.Canvas

/** 绘制卡牌背面 */
class CardBackDrawFunction(
    private val renderer: CardRenderer,
    private val size: Float,
    private val mode: Int,
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        when (mode) {
            0 -> renderer.drawBack(canvas, size)
            else -> renderer.drawBack(canvas, size)
        }
    }
}

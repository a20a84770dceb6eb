package app.call.host

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The ring around the peer's avatar on the call screen: its radius and opacity follow the voice
 * level (0..100) that [setLevel] gives; [reset] hides it.
 */
class VoiceRippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private var level = 0

    fun setLevel(value: Int) {
        val clamped = value.coerceIn(0, 100)
        if (clamped == level) return
        level = clamped
        invalidate()
    }

    fun reset() = setLevel(0)

    override fun onDraw(canvas: Canvas) {
        if (level == 0) return
        val max = minOf(width, height) / 2f
        val radius = max * (0.8f + 0.2f * level / 100f)
        paint.alpha = 60 + level
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}

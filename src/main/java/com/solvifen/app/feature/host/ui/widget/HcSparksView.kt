package com.solvifen.app.feature.host.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import geometry.Insets2

/**
 * Decorative sparkle dots drawn at fixed positions.
 */
internal class HcSparksView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    init {
        // Purely decorative, so hidden from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        sparkDots.forEach { dot ->
            paint.color = (((dot.bottom * 255).toInt() and 0xFF) shl 24) or 0xFFECB4
            // Only x scales with the view width; y and size are fixed dp, so on a short view the
            // lower dots fall outside and are not drawn.
            canvas.drawCircle(width * dot.left, dot.top * density, dot.right * density / 2f, paint)
        }
    }

    // left = x as a fraction of the width, top = y in dp, right = diameter in dp, bottom = alpha.
    private companion object {
        val sparkDots = listOf(
            Insets2(0.10f, 150f, 3f, 0.7f),
            Insets2(0.85f, 170f, 2f, 0.6f),
            Insets2(0.23f, 260f, 2f, 0.5f),
            Insets2(0.77f, 300f, 3f, 0.5f),
            Insets2(0.49f, 130f, 2f, 0.6f),
            Insets2(0.06f, 330f, 2f, 0.4f),
        )
    }
}

/*
 * Paints its own sheet background under a vertical LinearLayout: a top-rounded shape filled with a
 * vertical gradient, plus a thin glow strip centred on the top edge. onSizeChanged rebuilds the
 * shape and both shaders for each new size, and onDraw only paints them.
 */
package com.solvifen.app.feature.vip.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.solvifen.app.R

internal class VipSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val cornerRadius = resources.getDimension(R.dimen.vipListRewardPadding3)
    private val density = resources.displayMetrics.density
    private val topColor = context.getColor(R.color.colorVipDialogBgTop)
    private val bottomColor = context.getColor(R.color.colorVipDialogBgBottom)
    private val glowColor = context.getColor(R.color.colorVipCenterPrimary)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val glowRect = RectF()

    init {
        orientation = VERTICAL
        // A LinearLayout skips onDraw by default, so without this no background would be painted.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()
        clipPath.apply {
            reset()
            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top two corners are rounded.
            addRoundRect(
                RectF(0f, 0f, width, height),
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f,
                ),
                Path.Direction.CW
            )
        }
        // The gradient ends at 420dp or the view height, whichever is smaller, and CLAMP extends
        // bottomColor below that; at density 2 and 1000px tall it ends at 840px.
        fillPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            minOf(height, density * 420f),
            topColor,
            bottomColor,
            Shader.TileMode.CLAMP
        )
        // Half-width of the glow is 22% of the width, capped at 80dp; at width 1080 and density 3
        // that is 237.6, spanning 302.4 to 777.6 and 6px tall.
        val glowWidth = minOf(width * 0.22f, density * 80f)
        glowRect.set(width / 2f - glowWidth, 0f, width / 2f + glowWidth, density * 2f)
        glowPaint.shader = LinearGradient(
            glowRect.left,
            0f,
            glowRect.right,
            0f,
            intArrayOf(
                Color.TRANSPARENT,
                ColorUtils.setAlphaComponent(glowColor, 0xCC),
                Color.TRANSPARENT,
            ),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(clipPath, fillPaint)
        canvas.drawRoundRect(glowRect, density, density, glowPaint)
        // The background is painted before super so the content draws over it.
        super.onDraw(canvas)
    }
}

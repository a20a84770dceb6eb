/*
 * Draws a single-line text badge for ranks 1 to 3, each with its own layered gradient background,
 * text color and shadow. setRank is the only public entry point: it validates the rank, skips work
 * if the same rank is already shown, and otherwise sets the text and restyles the view.
 * createRankBackground builds a three-layer drawable of rim, fill and gloss. The rank field caches
 * the last shown rank, and is reset to -1 whenever the badge is hidden.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.solvifen.app.R

/**
 * 榜单前三名角标，按名次使用不同的渐变背景。
 */
class UserTopRankBadgeView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0) {

    /**
     * Outer corner radius, 8dp converted to pixels.
     */
    private val cornerRadiusPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        resources.displayMetrics
    )
    /**
     * Rim width, 1dp in whole pixels, floored to at least 1; at density 0.75 toInt gives 0, which
     * becomes 1.
     */
    private val insetPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        resources.displayMetrics
    ).toInt().coerceAtLeast(1)

    /**
     * Last rank drawn, or -1 when nothing is shown; setRank compares against it to avoid
     * rebuilding the background.
     */
    private var rank: Int = -1

    /**
     * Fixed text styling: centered bold 9sp on one line, no font padding, with 6dp side padding
     * and no vertical padding.
     */
    init {
        gravity = Gravity.CENTER
        maxLines = 1
        includeFontPadding = false
        isSingleLine = true
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        setTypeface(typeface, android.graphics.Typeface.BOLD)
        letterSpacing = 0.02f
        val padH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            resources.displayMetrics
        ).toInt()
        setPadding(padH, 0, padH, 0)
    }

    /**
     * A null rank becomes 0, so null, 0, negatives and values above 3 all hide the badge.
     */
    fun setRank(newRank: Int?) {
        val r = newRank ?: 0
        if (r !in 1..3) {
            rank = -1
            isVisible = false
            return
        }
        // Redraws only when the rank changed or the view was hidden; because hiding resets rank to
        // -1, the next valid call always rebuilds.
        if (rank == r && isVisible) return
        rank = r
        text = context.getString(R.string.top_rank_badge_format, r)

        // rank=1/2/3 各用一组渐变色、文字色与阴影色。
        val (outerStart, outerEnd, outerCenter, innerA, innerB, innerC, textColor, shadowColor) = when (r) {
            // Since r is already in 1..3, the else branch below serves only rank 3.
            1 -> Eight(
                outerStart = 0xFFFFF8D8.toInt(),
                outerEnd = 0xFF8A5A04.toInt(),
                outerCenter = 0xFFFFD24A.toInt(),
                innerA = 0xFFFFE38A.toInt(),
                innerB = 0xFFF6A91C.toInt(),
                innerC = 0xFFC9790A.toInt(),
                textColor = 0xFF5A3800.toInt(),
                shadowColor = 0xB3FFF0C0.toInt()
            )
            2 -> Eight(
                outerStart = 0xFFFFFFFF.toInt(),
                outerEnd = 0xFF6E8095.toInt(),
                outerCenter = 0xFFE3ECF6.toInt(),
                innerA = 0xFFEAF1F8.toInt(),
                innerB = 0xFFB3C0D0.toInt(),
                innerC = 0xFF7C8B9E.toInt(),
                textColor = 0xFF313D49.toInt(),
                shadowColor = 0xCCFFFFFF.toInt()
            )
            else -> Eight(
                outerStart = 0xFFFFE2C2.toInt(),
                outerEnd = 0xFF6E360D.toInt(),
                outerCenter = 0xFFE2974F.toInt(),
                innerA = 0xFFF3AE77.toInt(),
                innerB = 0xFFC96E33.toInt(),
                innerC = 0xFF8A4716.toInt(),
                textColor = 0xFF45220A.toInt(),
                shadowColor = 0xB3F8CFAA.toInt()
            )
        }

        // 背景、文字与阴影都跟随 rank 变化。
        background = createRankBackground(
            outerStart = outerStart,
            outerEnd = outerEnd,
            outerCenter = outerCenter,
            innerA = innerA,
            innerB = innerB,
            innerC = innerC
        )
        // Text color and shadow come from the same palette as the background, so all three change
        // together with the rank.
        setTextColor(textColor)
        // Shadow of radius 0.8px, offset 0.5px downward, with a light translucent color.
        setShadowLayer(0.8f, 0f, 0.5f, shadowColor)
        isVisible = true
    }

    /**
     * Holder for the eight palette colors; as a data class it supplies component1 to component8,
     * which the destructuring in setRank relies on.
     */
    private data class Eight(
        val outerStart: Int,
        val outerEnd: Int,
        val outerCenter: Int,
        val innerA: Int,
        val innerB: Int,
        val innerC: Int,
        val textColor: Int,
        val shadowColor: Int
    )

    /**
     * Stacks three layers: an outer gradient as the rim, an inner gradient as the fill, and a
     * translucent white gloss. All three share one diagonal direction. Layers 1 and 2 are inset by
     * insetPx, so a rim of that width stays visible around them.
     */
    private fun createRankBackground(
        outerStart: Int,
        outerEnd: Int,
        outerCenter: Int,
        innerA: Int,
        innerB: Int,
        innerC: Int
    ): LayerDrawable {
        /**
         * Mirrors the diagonal for right-to-left layouts. layoutDirection is read at build time,
         * so the direction is fixed until the background is rebuilt.
         */
        val orientation =
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                GradientDrawable.Orientation.TR_BL
            } else {
                GradientDrawable.Orientation.TL_BR
            }

        val inset = insetPx.toFloat()
        /**
         * The inner radius follows the rim's inside edge, e.g. 16px outer minus a 2px inset gives
         * 14px, never below 0.
         */
        val innerCornerRadius = (cornerRadiusPx - inset).coerceAtLeast(0f)

        /**
         * Colors run start, center, end, so outerCenter sits in the middle of the gradient despite
         * its parameter order.
         */
        val outer = GradientDrawable(
            orientation,
            intArrayOf(
                outerStart,
                outerCenter,
                outerEnd
            )
        ).apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            cornerRadius = cornerRadiusPx
        }

        val inner = GradientDrawable(
            orientation,
            intArrayOf(
                innerA,
                innerB,
                innerC
            )
        ).apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            cornerRadius = innerCornerRadius
        }

        /**
         * Alpha-only white layer that lightens the fill most in the middle.
         */
        val gloss = GradientDrawable(
            orientation,
            intArrayOf(
                0x33ffffff,
                0x59ffffff,
                0x12ffffff
            )
        ).apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            cornerRadius = innerCornerRadius
        }

        /**
         * Layer 0 fills the full bounds; the inset layers leave the rim width of layer 0 showing
         * on every side.
         */
        return LayerDrawable(arrayOf(outer, inner, gloss)).apply {
            setLayerInset(1, insetPx, insetPx, insetPx, insetPx)
            setLayerInset(2, insetPx, insetPx, insetPx, insetPx)
        }
    }
}

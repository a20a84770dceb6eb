/*
 * Draws a centred row of page bars, where the selected bar is widest and can carry a progress
 * fill. onDraw first stores every bar's width in widths, blending the selected bar with the one
 * scrollOffset points to. It then sums the widths to centre the row and paints each bar over a
 * shadow, choosing the color by state. Callers set count, selectedIndex, progress, scrollOffset
 * and highlighted directly, and must invalidate themselves afterwards; only palette redraws on its
 * own. widths has 12 slots, so count must stay at most 12.
 */
package app.chat2

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import kotlin.math.abs

class PageIndicatorView(context: Context) : View(context) {
    val density = context.resources.displayMetrics.density
    /**
     * dotSize serves as a neighbour bar's width, as the full bar height and as the gap between
     * bars.
     */
    val dotSize = 5f * density
    val inactiveSize = 3.5f * density
    val activeWidth = 22f * density
    val spacing = dotSize
    val radius = 3f * density
    /**
     * A count of 0 or 1 draws nothing.
     */
    internal var count = 0
    var selectedIndex = 0
    /**
     * The filled fraction of the selected bar's width: 0.5 fills half, and 0 or less draws no
     * fill.
     */
    var progress = 0f
    /**
     * The sign picks the bar being scrolled to: zero or positive means the next one, negative the
     * previous one, with wrap-around. The magnitude, expected in 0..1, is how far the widths have
     * blended.
     */
    var scrollOffset = 0f
    var highlighted = false
    /**
     * The dark-palette fill shader, built lazily in onDraw and cleared whenever palette changes.
     */
    var gradient: LinearGradient? = null
    val pastPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val futurePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val currentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var palette = Palette.LIGHT
        set(value) {
            field = value
            gradient = null
            updatePaints()
            invalidate()
        }

    val barRect = RectF()
    val progressRect = RectF()
    val shaderMatrix = Matrix()
    val widths = FloatArray(12)

    init {
        updatePaints()
    }

    fun updatePaints() {
        // trackPaint is the shadow drawn under every bar; the other three colors mark bars before,
        // after and at the selection.
        when (palette) {
            Palette.LIGHT -> {
                pastPaint.color = 0xE0FFFFFF.toInt()
                futurePaint.color = 0x80FFFFFF.toInt()
                currentPaint.color = 0x52FFFFFF
                trackPaint.color = 0x24000000
            }
            Palette.DARK -> {
                pastPaint.color = 0xFFF4F4F6.toInt()
                futurePaint.color = 0xCCECECF0.toInt()
                currentPaint.color = 0xB3C8C8D0.toInt()
                trackPaint.color = 0x47000000
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (count <= 1) return
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Indices wrap: with count 5, selection 4 and a positive offset, nextIndex is 0; selection
        // 0 with a negative offset gives 4.
        val nextIndex = if (scrollOffset >= 0f) {
            (selectedIndex + 1) % count
        } else {
            (selectedIndex - 1 + count) % count
        }
        val f = abs(scrollOffset)
        // The selected bar shrinks while the one being scrolled to grows
        for (i in 0 until count) {
            widths[i] = run {
                val distance = abs(i - selectedIndex)
                val distanceFromEnd = count - distance
                // Distance is measured both ways round the ring. With count 5 and selection 0,
                // bars 1 and 4 are neighbours at dotSize, while bars 2 and 3 use inactiveSize.
                val neighbor = minOf(distance, distanceFromEnd) <= 1
                val inactive = if (neighbor) dotSize else inactiveSize

                when (i) {
                    // At f = 0 the selected bar is activeWidth and the next bar keeps its resting
                    // width; at f = 1 they have swapped, for example 22 dp shrinking to 5 dp while
                    // 5 dp grows to 22 dp.
                    selectedIndex -> activeWidth - (activeWidth - dotSize) * f
                    nextIndex -> inactive + (activeWidth - inactive) * f
                    else -> inactive
                }
            }
        }

        var totalWidth = 0f
        repeat(count) { i ->
            totalWidth += widths[i]
        }
        totalWidth += spacing * (count - 1)

        // Centring example: bars of 22, 5 and 5 dp plus two 5 dp gaps total 42 dp, so drawing
        // starts (width - 42 dp) / 2 from the left.
        var start = (width - totalWidth) / 2f
        val cy = height / 2f

        for (position in 0 until count) {
            // In RTL the slots are filled in reverse index order, so index 0 lands rightmost.
            val index = if (rtl) count - 1 - position else position
            val w = widths[index]
            // Full height goes to bars wider than a dot, to neighbours of the selection and to the
            // bar being scrolled to; all other bars are drawn shorter.
            val dotHeight =
                if (w > dotSize || minOf(
                        abs(index - selectedIndex),
                        count - abs(index - selectedIndex),
                    ) <= 1 || index == nextIndex
                ) {
                    dotSize
                } else {
                    inactiveSize
                }

            barRect.set(start, cy - dotHeight / 2f, start + w, cy + dotHeight / 2f)

            // Bars wider than tall by more than half a pixel get the fixed corner radius;
            // near-square dots use half their height and so draw as circles.
            val r = if (barRect.width() > barRect.height() + 0.5f) {
                radius
            } else {
                barRect.height() / 2f
            }

            // Shadow drawn slightly below the bar
            barRect.offset(0f, 0.5f * density)
            canvas.drawRoundRect(barRect, r, r, trackPaint)

            // The shift is undone, so the bar itself sits at its computed place over the offset
            // shadow.
            barRect.offset(0f, -0.5f * density)

            if (index != selectedIndex) {
                // Past and future are decided by index, not by draw position, so the colors stay
                // right in RTL.
                canvas.drawRoundRect(barRect, r, r, if (index < selectedIndex) pastPaint else futurePaint)
            } else {
                canvas.drawRoundRect(barRect, r, r, currentPaint)

                val filledWidth = barRect.width() * progress

                if (!(filledWidth <= 0f)) {
                    // In RTL the fill grows from the bar's right edge.
                    val filledStart = if (rtl) barRect.right - filledWidth else barRect.left
                    // Only the dark palette without highlight uses the gradient; in all other
                    // cases the solid color set below fills the bar.
                    val shader = if (highlighted || palette == Palette.LIGHT) {
                        null
                    } else {
                        gradient ?: LinearGradient(
                            0f,
                            0f,
                            activeWidth,
                            0f,
                            0xFFD2D2D8.toInt(),
                            0xFFF4F4F6.toInt(),
                            Shader.TileMode.CLAMP,
                        ).also { gradient = it }
                    }

                    // The gradient is defined from x = 0 across activeWidth, so it is moved to the
                    // bar's left edge to start there.
                    shader?.setLocalMatrix(shaderMatrix.also { it.setTranslate(barRect.left, 0f) })
                    progressPaint.shader = shader
                    progressPaint.color = if (highlighted) 0xFFFFD77A.toInt() else 0xFFFFFFFF.toInt()

                    if (filledWidth >= barRect.height()) {
                        progressRect.set(filledStart, barRect.top, filledStart + filledWidth, barRect.bottom)
                        canvas.drawRoundRect(progressRect, r, r, progressPaint)
                    } else {
                        // Too narrow for its own rounded rect: clip the full bar instead
                        val saveCount = canvas.save()

                        canvas.clipRect(filledStart, barRect.top, filledStart + filledWidth, barRect.bottom)
                        canvas.drawRoundRect(barRect, r, r, progressPaint)
                        canvas.restoreToCount(saveCount)
                    }
                }
            }

            start += w + spacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Height is the dot size plus 2 dp above and below. Width takes the spec's size whatever
        // its mode.
        val height = (dotSize + 4f * density).toInt()
        setMeasuredDimension(availableWidth, height)
    }
}

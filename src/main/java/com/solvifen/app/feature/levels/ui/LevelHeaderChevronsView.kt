/*
 * Draws two mirrored sets of three fading chevrons, one set at each side edge, all pointing inward
 * toward a ring at the view's center. onSizeChanged does all the geometry. It builds one vertical
 * gradient per CHEVRON_SIZES entry, traces each chevron as a closed six-point path, and stores the
 * path and shader pairs. onDraw only replays those pairs with one shared paint, so nothing appears
 * until the first size change fills chevronShapes.
 */
package com.solvifen.app.feature.levels.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import colors.ColorMath
import app.startup.ThemeAttrs

class LevelHeaderChevronsView(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var chevronShapes: List<Pair<Path, Shader>> = emptyList()

    /**
     * Half-width of the clear middle that the chevrons must stay out of; it is 56dp unless the
     * styled attribute at index 0 supplies a dimension.
     */
    var ringRadius: Float = 56f * resources.displayMetrics.density
        private set

    init {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        context.obtainStyledAttributes(attrs, ThemeAttrs.chevronsView).apply {
            ringRadius = getDimension(0, ringRadius)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // After layout there are six pairs, and the two mirrored sets reuse the same three
        // shaders, so the shader is set again before each path.
        chevronShapes.forEach { (path, shader) ->
            paint.shader = shader
            canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val density = resources.displayMetrics.density
        val viewHeight = h.toFloat()

        // One vertical fade per chevron: transparent at the edges, the given alpha in the middle
        val shaders = CHEVRON_SIZES.map { alpha ->
            val maxAlpha = ColorMath.withAlpha(Color.WHITE, alpha)
            val clearAlpha = ColorMath.withAlpha(Color.WHITE, 0)
            LinearGradient(
                0f, 0f, 0f, viewHeight,
                intArrayOf(clearAlpha, maxAlpha, maxAlpha, clearAlpha),
                floatArrayOf(0f, 0.22f, 0.78f, 1f),
                Shader.TileMode.CLAMP,
            )
        }

        val shapes = mutableListOf<Pair<Path, Shader>>()
        listOf(false, true).forEach { mirror ->
            val x0 = w.toFloat()
            val glyphHeight = 14f * density
            val chevronThickness = 9f * density

            // Depth of the chevron tip, limited so the chevrons stay clear of the ring
            var spacing = minOf(
                viewHeight * 0.34f,
                x0 / 2f - ringRadius - 10f * density - (2f * chevronThickness + 3f * glyphHeight),
            )
            // 2 * 9dp + 3 * 14dp = 60dp is the right edge of the innermost chevron, so tip + 10dp
            // + ringRadius never passes w / 2. Example at density 1 with w = 400, h = 100 and
            // ringRadius 56: min(34, 200 - 56 - 10 - 60 = 74) gives 34. On a narrow view the bound
            // goes negative and is clamped to 0, which flattens each chevron into a plain strip.
            if (spacing < 0f) spacing = 0f
            val midY = viewHeight / 2f

            val paths = (0 until 3).map { chevron ->
                val left = (glyphHeight + chevronThickness) * chevron
                val right = left + glyphHeight

                // The points run top-left, top-right, the tip at midY, bottom-right, bottom-left
                // and the notch at midY, so each shape points away from its edge by spacing.
                val outerX = floatArrayOf(left, right, right + spacing, right, left, left + spacing)

                val outerY = floatArrayOf(0f, 0f, midY, viewHeight, viewHeight, midY)

                val path = Path()
                // The mirrored set is measured from the right edge
                val pathX = if (mirror) FloatArray(outerX.size) { x0 - outerX[it] } else outerX
                pathX.forEachIndexed { i, px ->
                    if (i == 0) path.moveTo(px, outerY[i]) else path.lineTo(px, outerY[i])
                }
                path.close()
                path
            }
            // zip pairs by index, so the outermost chevron gets the lowest alpha, 15, and the
            // innermost gets 38.
            shapes.addAll(paths.zip(shaders))
        }
        chevronShapes = shapes
    }

    companion object {
        private val CHEVRON_SIZES = listOf(15, 26, 38)
    }
}

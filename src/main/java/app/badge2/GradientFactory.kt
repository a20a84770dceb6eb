/*
 * Builds Android shaders for rectangles from MultiTypeDispatcher stops, reading primary as the
 * colour IntArray and secondary as the optional positions. Linear variants take an angle or
 * fractional end points. Radial variants either pick a radius that reaches the farthest corner or
 * stretch a unit-radius gradient into an ellipse with a local matrix.
 */
package app.badge2

import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import app.dispatch4.MultiTypeDispatcher
import kotlin.math.abs
import kotlin.math.hypot

object GradientFactory {
        val SQRT2: Float = kotlin.math.sqrt(2.0).toFloat()

        /**
         * Degrees run clockwise from up: 0 goes bottom to top and 90 goes left to right. offset is
         * half the box's extent along that direction, so both ends touch the corners; a 100×50 box
         * at 90 degrees gives offset 50 and runs x 0 to 100.
         */
        fun linearGradient(degrees: Float, box: RectF, stops: MultiTypeDispatcher): LinearGradient {
            val radians = Math.toRadians(degrees.toDouble())
            val dx = kotlin.math.sin(radians).toFloat()
            val dy = -kotlin.math.cos(radians).toFloat()
            val offset = (abs(box.width() * dx) + abs(box.height() * dy)) / 2f
            val cx = box.centerX()
            val cy = box.centerY()
            return LinearGradient(
                cx - dx * offset,
                cy - dy * offset,
                cx + dx * offset,
                cy + dy * offset,
                stops.primary as IntArray,
                stops.secondary as FloatArray?,
                Shader.TileMode.CLAMP,
            )
        }

        /**
         * The radius is the distance to the farthest corner, so the last stop reaches every
         * corner: a 100×100 box with topFraction 0 gives centre (50, 0) and radius hypot(50, 100)
         * ≈ 111.8.
         */
        fun radialGradientAtCenter(topFraction: Float, box: RectF, stops: MultiTypeDispatcher): RadialGradient {
            val cx = box.left + box.width() * 0.5f
            val cy = box.top + box.height() * topFraction
            val radius = kotlin.math.max(
                kotlin.math.max(
                    hypot((cx - box.left).toDouble(), (cy - box.top).toDouble()).toFloat(),
                    hypot((box.right - cx).toDouble(), (cy - box.top).toDouble()).toFloat()
                ),
                kotlin.math.max(
                    hypot((cx - box.left).toDouble(), (box.bottom - cy).toDouble()).toFloat(),
                    hypot((box.right - cx).toDouble(), (box.bottom - cy).toDouble()).toFloat()
                )
            )
            return RadialGradient(cx, cy, radius, stops.primary as IntArray, stops.secondary as FloatArray?, Shader.TileMode.CLAMP)
        }

        fun scaledRadialGradient(rect: RectF, left: Float, top: Float, stops: MultiTypeDispatcher): RadialGradient {
            val cx = rect.left + rect.width() * left
            val cy = rect.top + rect.height() * top
            val radiusX = kotlin.math.max(cx - rect.left, rect.right - cx)
            // Both half-axes are multiplied by SQRT2 (radiusX at setScale), so the ellipse passes
            // through the far corners: a 100×50 rect centred gives radii 70.7 and 35.4.
            val radiusY = kotlin.math.max(cy - rect.top, rect.bottom - cy) * SQRT2
            val gradient = RadialGradient(0f, 0f, 1f, stops.primary as IntArray, stops.secondary as FloatArray?, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            matrix.setScale(radiusX * SQRT2, radiusY)
            matrix.postTranslate(cx, cy)
            gradient.setLocalMatrix(matrix)
            return gradient
        }

        /**
         * End points are fractions of the rect, so (0, 0) to (0, 1) runs from the top-left to the
         * bottom-left.
         */
        fun linearGradientAt(rect: RectF, sx: Float, sy: Float, ex: Float, ey: Float, stops: MultiTypeDispatcher): LinearGradient {
            return LinearGradient(
                rect.left + rect.width() * sx,
                rect.top + rect.height() * sy,
                rect.left + rect.width() * ex,
                rect.top + rect.height() * ey,
                stops.primary as IntArray,
                stops.secondary as FloatArray?,
                Shader.TileMode.CLAMP,
            )
        }

        /**
         * The centre is at mid-width and at cxf of the height; cyf scales both radii against width
         * and height, so a non-square rect yields an ellipse.
         */
        fun radialGradientAt(rect: RectF, cxf: Float, cyf: Float, stops: MultiTypeDispatcher): RadialGradient {
            val gradient = RadialGradient(0f, 0f, 1f, stops.primary as IntArray, stops.secondary as FloatArray?, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            matrix.setScale(rect.width() * cyf, rect.height() * cyf)
            matrix.postTranslate(rect.left + rect.width() * 0.5f, rect.top + rect.height() * cxf)
            gradient.setLocalMatrix(matrix)
            return gradient
        }

        /**
         * A sweep around the rect's centre whose colours are spread evenly from start to end (fractions
         * of the turn, clockwise from 3 o'clock); before start the first colour holds, after end the last.
         */
        fun createArcGradient(rect: RectF, start: Float, end: Float, colors: IntArray): SweepGradient {
            // Positions are spread evenly, so three colours from 0.25 to 0.75 give 0.25, 0.5 and
            // 0.75; the size check keeps a single colour from dividing by zero.
            val positions = FloatArray(colors.size) { i ->
                if (colors.size == 1) start else start + (end - start) * i / (colors.size - 1)
            }
            return SweepGradient(rect.centerX(), rect.centerY(), colors, positions)
        }
    }

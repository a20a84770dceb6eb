/*
 * Draws the app's vector icons and crown logo onto an Android Canvas. The logo paths are fixed in
 * a 44×32 unit frame, and drawLogo scales them to the requested width and paints the crown with a
 * gradient shader built on first use. Each icon is built on its first drawIcon call for that
 * IconType and kept in iconCache as a ShadowPaths. It is then drawn from a 24-unit grid scaled to
 * the requested size. arcThroughPoints builds circular arcs from two endpoints and a radius for
 * the WIFI and SOUND icons, and both draw methods change the caller's Paint while saving and
 * restoring the canvas around their own transforms.
 */
package app.cards2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.PathParser
import kotlin.math.atan2
import kotlin.math.sqrt

object CardIcons {
    /**
     * Three-peaked crown in logo units, with peaks at (2,8), (22,3) and (42,8) and valleys at y
     * 15; close() joins (39,25) back to (5,25) to form the base edge.
     */
    val crownPath = Path().apply {
        moveTo(5f, 25f)
        lineTo(2f, 8f)
        lineTo(13f, 15f)
        lineTo(22f, 3f)
        lineTo(31f, 15f)
        lineTo(42f, 8f)
        lineTo(39f, 25f)
        close()
    }

    /**
     * Band under the crown from y 25 to 30, spanning the same x 5–39 as the crown's base, with
     * corner radius 2.5.
     */
    val baseRect = Path().apply {
        addRoundRect(RectF(5f, 25f, 39f, 30f), 2.5f, 2.5f, Path.Direction.CW)
    }

    /**
     * Jewels centred exactly on the crown's three peak vertices.
     */
    val dotsPath = Path().apply {
        val r = 2f
        addCircle(2f, 8f, r, Path.Direction.CW)
        addCircle(42f, 8f, r, Path.Direction.CW)
        addCircle(22f, 3f, r, Path.Direction.CW)
    }

    val dotPath = Path().apply {
        addCircle(22f, 16f, 2.6f, Path.Direction.CW)
    }

    /**
     * Logo frame: drawLogo divides the target size by its width of 44 to get the scale, and the
     * gradient is mapped onto it.
     */
    val iconBounds = RectF(0f, 0f, 44f, 32f)

    /**
     * Built on the first drawLogo and reused; because it is given in logo units, the canvas scale
     * stretches it together with the crown.
     */
    val gradient: Lazy<Shader> = lazy {
        ShapeKit.createShader(TextStyles.goldGradient, iconBounds)
    }

    /**
     * One entry per IconType, filled by drawIcon on first use; the Path objects inside are reused
     * by every later draw of that icon.
     */
    val iconCache = HashMap<IconType, ShadowPaths>()

    /** Adds an arc of radius [r] from ([x1], [y1]) to ([x2], [y2]), swept in the positive direction. */
    fun arcThroughPoints(path: Path, x1: Float, y1: Float, r: Float, x2: Float, y2: Float) {
        val chordLen = sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1))
        // h is the distance from the chord midpoint to the centre; the points must be distinct and
        // at most 2r apart, or the square root or the division by chordLen below yields NaN.
        val h = sqrt(r * r - (chordLen / 2) * (chordLen / 2))
        val mx = (x1 + x2) / 2
        val my = (y1 + y2) / 2
        // The centre sits h along the chord's normal (-(y2-y1), x2-x1) / chordLen; for SOUND's
        // inner arc (16,9)→(16,15) with r 4, h = √7 ≈ 2.65 and the centre is (13.35, 12), giving
        // angles ≈ −48.6° to 48.6° and an arc bulging to the right.
        val dx = -(y2 - y1) / chordLen * h
        val dy = (x2 - x1) / chordLen * h
        val cx = mx + dx
        val cy = my + dy
        val startDeg = Math.toDegrees(atan2((y1 - cy).toDouble(), (x1 - cx).toDouble())).toFloat()
        val endDeg = Math.toDegrees(atan2((y2 - cy).toDouble(), (x2 - cx).toDouble())).toFloat()
        // atan2 gives -180..180 degrees; adding 360 when the end is behind the start keeps the
        // sweep positive. Example for WIFI's middle arc: chord 13, h = sqrt(100 - 42.25) ≈ 7.6,
        // centre (12, 19.6), start ≈ 229°, end ≈ 311°, sweep ≈ 82°.
        val sweep = if (endDeg < startDeg) endDeg + 360 else endDeg
        // arcTo draws a line from the current point to the arc's start, so this moveTo starts a
        // fresh contour and keeps successive arcs from being joined.
        path.moveTo(x1, y1)
        path.arcTo(RectF(cx - r, cy - r, cx + r, cy + r), startDeg, sweep - startDeg)
    }

    fun drawIcon(canvas: Canvas, icon: IconType, x: Float, y: Float, size: Float,
                 paint: Paint, fillColor: Int) {
        // getOrPut runs the builder only when the icon has no cached entry yet.
        val paths = iconCache.getOrPut(icon) {
            when (icon) {
                IconType.MIN -> {
                    val stroke = Path().apply {
                        moveTo(6f, 12f)
                        lineTo(18f, 12f)
                    }
                    ShadowPaths(stroke, 2.4f, null, null)
                }
                IconType.CLOSE -> {
                    val stroke = Path().apply {
                        moveTo(7f, 7f)
                        lineTo(17f, 17f)
                        moveTo(17f, 7f)
                        lineTo(7f, 17f)
                    }
                    ShadowPaths(stroke, 2.3f, null, null)
                }
                IconType.EXIT -> {
                    val stroke = Path().apply {
                        moveTo(14f, 4f)
                        lineTo(18f, 4f)
                        // Quarter arcs of radius 2 round the right-hand corners: the first runs
                        // from (18,4) to (20,6), the second from (20,18) to (18,20).
                        arcTo(RectF(16f, 4f, 20f, 8f), 270f, 90f)
                        lineTo(20f, 18f)
                        arcTo(RectF(16f, 16f, 20f, 20f), 0f, 90f)
                        lineTo(14f, 20f)
                        moveTo(9f, 8f)
                        lineTo(5f, 12f)
                        lineTo(9f, 16f)
                        moveTo(5f, 12f)
                        lineTo(15f, 12f)
                    }
                    ShadowPaths(stroke, 2.1f, null, null)
                }
                IconType.SETTINGS -> {
                    // The even-odd rule makes the inner circular subpath cut a hole through the
                    // rounded hexagon when filled.
                    val gear = PathParser.createPathFromPathData(
                        "M10.75,2.56687 C11.5235,2.12029 12.4765,2.12029 13.25,2.56687 " +
                        "L19.5443,6.20084 C20.3178,6.64743 20.7943,7.47274 20.7943,8.36591 " +
                        "L20.7943,15.6339 C20.7943,16.527 20.3178,17.3523 19.5443,17.7989 " +
                        "L13.25,21.4329 C12.4765,21.8795 11.5235,21.8795 10.75,21.4329 " +
                        "L4.45581,17.7989 C3.68231,17.3523 3.20581,16.527 3.20581,15.6339 " +
                        "L3.20581,8.36591 C3.20581,7.47274 3.68231,6.64743 4.45581,6.20084 Z " +
                        "M12,9 C10.3431,9 9,10.3431 9,12 C9,13.6569 10.3431,15 12,15 " +
                        "C13.6569,15 15,13.6569 15,12 C15,10.3431 13.6569,9 12,9 Z"
                    ).apply { fillType = Path.FillType.EVEN_ODD }
                    ShadowPaths(null, 0f, gear, null)
                }
                IconType.LAST -> {
                    val stroke = Path().apply {
                        moveTo(12f, 8f)
                        lineTo(12f, 12.5f)
                        lineTo(15f, 14.5f)
                        moveTo(4.5f, 12f)
                        // Oval centre (12,12), radius 7.5: sweeping −315° from 180° ends at 225°,
                        // near (6.7,6.7), leaving a 45° gap where the corner mark drawn next sits;
                        // moving to the arc's start point first stops arcTo from adding a line
                        // from the hand.
                        arcTo(RectF(4.5f, 4.5f, 19.5f, 19.5f), 180f, -315f)
                        moveTo(4f, 4f)
                        lineTo(4f, 8f)
                        lineTo(8f, 8f)
                    }
                    ShadowPaths(stroke, 2.0f, null, null)
                }
                IconType.WIFI -> {
                    val stroke = Path().apply {
                        // Radii 15, 10 and 5 put the centres at y ≈ 19.7, 19.6 and 19.5, just
                        // below the dot at (12,19), so the three arcs fan out from the dot.
                        arcThroughPoints(this, 2f, 8.5f, 15f, 22f, 8.5f)
                        arcThroughPoints(this, 5.5f, 12f, 10f, 18.5f, 12f)
                        arcThroughPoints(this, 9f, 15.5f, 5f, 15f, 15.5f)
                    }
                    val dot = Path().apply {
                        addCircle(12f, 19f, 1.6f, Path.Direction.CW)
                    }
                    ShadowPaths(stroke, 2.2f, dot, null)
                }
                IconType.BOT -> {
                    val stroke = Path().apply {
                        moveTo(12f, 4f)
                        lineTo(12f, 8f)
                    }
                    val face = Path().apply {
                        addRoundRect(RectF(4f, 8f, 20f, 19f), 4f, 4f, Path.Direction.CW)
                        // The antenna tip is added to the filled face path, sitting on top of the
                        // stroked stem from y 4 to 8.
                        addCircle(12f, 3.5f, 1.6f, Path.Direction.CW)
                    }
                    val eyes = Path().apply {
                        addCircle(9f, 13.5f, 1.6f, Path.Direction.CW)
                        addCircle(15f, 13.5f, 1.6f, Path.Direction.CW)
                    }
                    ShadowPaths(stroke, 2.0f, face, eyes)
                }
                IconType.EYE -> {
                    val stroke = Path().apply {
                        moveTo(2f, 12f)
                        cubicTo(2f, 12f, 5.6f, 5.5f, 12f, 5.5f)
                        cubicTo(18.4f, 5.5f, 22f, 12f, 22f, 12f)
                        cubicTo(22f, 12f, 18.4f, 18.5f, 12f, 18.5f)
                        cubicTo(5.6f, 18.5f, 2f, 12f, 2f, 12f)
                        close()
                    }
                    val pupil = Path().apply {
                        addCircle(12f, 12f, 3f, Path.Direction.CW)
                    }
                    ShadowPaths(stroke, 2.0f, pupil, null)
                }
                IconType.CHECK -> {
                    val stroke = Path().apply {
                        moveTo(5f, 12.5f)
                        lineTo(9.5f, 17f)
                        lineTo(19f, 7.5f)
                    }
                    ShadowPaths(stroke, 2.6f, null, null)
                }
                IconType.USERS -> {
                    // Filled with no stroke: each closed curve forms the shoulders under the head
                    // circle above it.
                    val figures = Path().apply {
                        addCircle(9f, 8f, 3.5f, Path.Direction.CW)
                        moveTo(2.5f, 19f)
                        cubicTo(3.1f, 15.4f, 5.8f, 13.5f, 9f, 13.5f)
                        cubicTo(12.2f, 13.5f, 14.9f, 15.4f, 15.5f, 19f)
                        close()
                        addCircle(17f, 9f, 2.6f, Path.Direction.CW)
                    }
                    ShadowPaths(null, 0f, figures, null)
                }
                IconType.CHAIR -> {
                    val stroke = Path().apply {
                        addRect(7f, 3f, 17f, 12f, Path.Direction.CW)
                        addRect(5f, 12f, 19f, 15f, Path.Direction.CW)
                        moveTo(7f, 15f)
                        lineTo(7f, 21f)
                        moveTo(17f, 15f)
                        lineTo(17f, 21f)
                    }
                    ShadowPaths(stroke, 2.0f, null, null)
                }
                IconType.POWER -> {
                    val stroke = Path().apply {
                        moveTo(12f, 3f)
                        lineTo(12f, 11f)
                        // Open ring of radius 7 from (7, 6.5) to (17, 6.5), swept the negative way round
                        val r = 7f
                        val halfChord = sqrt(100f) / 2
                        val hSq = r * r - halfChord * halfChord
                        // Here hSq is 49 − 25 = 24; the clamp only matters if the radius drops
                        // below the half chord of 5.
                        val h = sqrt(if (hSq < 0f) 0f else hSq)
                        val chord = 2 * halfChord
                        // Same construction as arcThroughPoints for (7,6.5)→(17,6.5): 24/2 and
                        // 13/2 are the halved coordinate sums, and 0 and 10 are the chord's dy and
                        // dx, so the centre is (12, 6.5 + h).
                        val cx = 24f / 2 - 0f / chord * h
                        val cy = 10f / chord * h + 13f / 2
                        val startDeg = Math.toDegrees(atan2((6.5f - cy).toDouble(), (7f - cx).toDouble())).toFloat()
                        val endDeg = Math.toDegrees(atan2((6.5f - cy).toDouble(), (17f - cx).toDouble())).toFloat()
                        // With h ≈ 4.90 the centre is (12, 11.4), start ≈ −135.6° and end ≈
                        // −44.4°; end > start gives −404.4, so the arc sweeps −268.8° round the
                        // bottom, leaving a ~91° gap at the top for the stem.
                        val sweep = if (endDeg > startDeg) endDeg - 360 else endDeg
                        // Moving to the arc's start stops arcTo from drawing a line from the
                        // stem's end at (12,11).
                        moveTo(7f, 6.5f)
                        arcTo(RectF(cx - r, cy - r, cx + r, cy + r), startDeg, sweep - startDeg)
                    }
                    ShadowPaths(stroke, 2.2f, null, null)
                }
                IconType.RULES -> {
                    val stroke = Path().apply {
                        moveTo(6f, 3f)
                        lineTo(15f, 3f)
                        // The corner from (15,3) to (19,7) is cut diagonally; the two later
                        // subpaths are the text lines.
                        lineTo(19f, 7f)
                        lineTo(19f, 21f)
                        lineTo(6f, 21f)
                        close()
                        moveTo(9f, 11f)
                        lineTo(16f, 11f)
                        moveTo(9f, 15f)
                        lineTo(16f, 15f)
                    }
                    ShadowPaths(stroke, 2.0f, null, null)
                }
                IconType.SOUND -> {
                    val stroke = Path().apply {
                        arcThroughPoints(this, 16f, 9f, 4f, 16f, 15f)
                        arcThroughPoints(this, 18.5f, 6.5f, 7.5f, 18.5f, 17.5f)
                    }
                    val speaker = Path().apply {
                        // Speaker body, filled, while the two arcs above are stroked.
                        moveTo(4f, 9f)
                        lineTo(8f, 9f)
                        lineTo(13f, 5f)
                        lineTo(13f, 19f)
                        lineTo(8f, 15f)
                        lineTo(4f, 15f)
                        close()
                    }
                    ShadowPaths(stroke, 2.0f, speaker, null)
                }
                IconType.BOARD -> {
                    val stroke = Path().apply {
                        // Three bars rising from baseline y 20 to heights of 9, 15 and 6 units.
                        moveTo(5f, 20f)
                        lineTo(5f, 11f)
                        moveTo(12f, 20f)
                        lineTo(12f, 5f)
                        moveTo(19f, 20f)
                        lineTo(19f, 14f)
                    }
                    ShadowPaths(stroke, 2.0f, null, null)
                }
            }
        }
        val save = canvas.save()
        canvas.translate(x, y)
        // Stroke widths scale too: at size 48 the scale is 2, so CHECK's 2.6 stroke becomes 5.2
        // pixels.
        canvas.scale(size / 24f, size / 24f)
        // Clearing the shader stops a shader left on the paint, such as drawLogo's gradient, from
        // replacing fillColor.
        paint.shader = null
        paint.color = fillColor
        paths.umbra?.let {
            paint.style = Paint.Style.FILL
            canvas.drawPath(it, paint)
        }
        paths.outline?.let {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = paths.spread
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            canvas.drawPath(it, paint)
        }
        // Drawn last in a fixed dark colour, so this path lies on top of the filled and stroked
        // ones.
        paths.penumbra?.let {
            paint.style = Paint.Style.FILL
            paint.color = 0xFF13201B.toInt()
            canvas.drawPath(it, paint)
        }
        // Only the style is reset; the colour, stroke width, cap and join set above stay on the
        // caller's paint.
        paint.style = Paint.Style.FILL
        canvas.restoreToCount(save)
    }

    fun drawLogo(canvas: Canvas, x: Float, y: Float, size: Float, paint: Paint) {
        val save = canvas.save()
        canvas.translate(x, y)
        // Only the width sets the scale, and the height follows at 32/44: size 88 gives scale 2
        // and an 88×64 logo.
        val scale = size / iconBounds.width()
        canvas.scale(scale, scale)
        paint.style = Paint.Style.FILL
        // With a shader, the paint's colour is replaced but its alpha still applies, so opaque
        // black keeps the gradient fully opaque.
        paint.color = Color.BLACK
        paint.shader = gradient.value
        canvas.drawPath(crownPath, paint)
        // The shader is cleared for the solid parts; the band, centre jewel and peak jewels are
        // painted over the crown in that order.
        paint.shader = null
        paint.color = 0xFFC58B31.toInt()
        canvas.drawPath(baseRect, paint)
        paint.color = 0xFFC8203A.toInt()
        canvas.drawPath(dotPath, paint)
        paint.color = 0xFFFFE7A8.toInt()
        canvas.drawPath(dotsPath, paint)
        canvas.restoreToCount(save)
    }
}

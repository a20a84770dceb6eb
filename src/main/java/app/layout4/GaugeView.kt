/*
 * Draws a two-team battle gauge: a pointed band whose left (red) and right (blue) fills meet at
 * fillRatio, with a streak, percent labels, a centre tick and a glowing marker at the split.
 * onDraw rebuilds all paths every frame and hands each fill to drawSegment. All shader placement
 * goes through the shared shaderMatrix and fillPaint, so each step sets the shader, colour and
 * alpha it needs and clears them afterwards. A TimeAnimator, running only while attached and
 * visible, advances clockMillis through setClock, which drives the sheen scroll and the marker
 * pulse.
 */
package app.layout4

import android.animation.TimeAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.text.TextPaint
import android.view.View
import app.badge2.BadgeIcon
import app.badge2.ShadowBitmapCache
import app.badge2.DrawUtils
import app.badge2.ShadowLayer
import app.badge2.TypefaceCache
import app.battle.intro.ModeRenderer
import app.util.AppHelpers
import app.ui.util.LeadVisual
import app.lanrerel.Team
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** Battle gauge: a hexagonal band split into red and blue fills with percent labels and a
 *  glowing marker at the split point. */
class GaugeView(context: Context) : View(context, null) {

    private val density = resources.displayMetrics.density
    private var gauge = BattleState(mode = GaugeStatus.IDLE, redPercent = 50, bluePercent = 50, redFraction = 0.5f, winner = Team.NONE)
    private var fillRatio = 0.5f
    private var clockMillis = 0L

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
        typeface = TypefaceCache.getTypeface(900, false); textSize = 9f * this@GaugeView.density; color = Color.WHITE
        // Worked numbers: at density 2 this is (2 - 0.5) / 0.57735 ≈ 2.6; at density 0.5 it is 0,
        // which the floor below raises to 0.01.
        val shadowRadius = (this@GaugeView.density * 2f / 2f - 0.5f) / 0.57735f
        setShadowLayer(if (shadowRadius < 0.01f) 0.01f else shadowRadius, 0f, 1f * this@GaugeView.density, 0x99000000.toInt())
    }
    private val barPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val bandPath = Path(); private val leftPath = Path(); private val rightPath = Path()
    private val shaderMatrix = Matrix()

    private val glowShader: RadialGradient

    private val sheenLeft = createSheenShader(115f)
    private val sheenRight = createSheenShader(65f)
    private val leftTrack: LinearGradient
    private val rightTrack: LinearGradient
    private val centerSheen: LinearGradient
    private val highlightWidth = 26f * density
    private val highlightShader = LinearGradient(-highlightWidth / 2f, 0f, highlightWidth / 2f, 0f, intArrayOf(0x00FFF4C8, 0xFFFFF4C8.toInt(), 0x00FFF4C8), null, Shader.TileMode.CLAMP)
    private val filterLight = ColorMatrixColorFilter(LeadVisual.saturationMatrix(0.3f, 0.55f))
    private val filterDark = ColorMatrixColorFilter(LeadVisual.saturationMatrix(0.25f, 0.5f))

    // Frame driver for the sheen and pulse clock; runs only while attached and visible.
    private var frameAnimator: TimeAnimator? = null
    /**
     * Only RED is checked below; any other value puts the streak on the blue segment.
     */
    private var fillState: Team = Team.NONE          // team whose segment carries the highlight
    var tiltAngle = -1f         // 0..1 highlight progress or -1 = no highlight
    var bounceProgress = 0f
    private var swapAnimator: ValueAnimator? = null
    private var pulseAnimator: ValueAnimator? = null
    private var tiltAnimator: ValueAnimator? = null

    var reducedEffects: Boolean = false

    private var barBitmap: Bitmap? = null
    private var shadowPadding = 0

    init {
        leftTrack = LinearGradient(
            0f, 0f, 1f, 0f,
            lightStops.primary as IntArray, lightStops.secondary as FloatArray?, Shader.TileMode.CLAMP
        )
        rightTrack = LinearGradient(
            1f, 0f, 0f, 0f,
            darkStops.primary as IntArray, darkStops.secondary as FloatArray?, Shader.TileMode.CLAMP
        )
        centerSheen = LinearGradient(0f, 0f, 0f, 10f*density*0.55f, 0x66FFFFFF, 0xFFFFFF, Shader.TileMode.CLAMP)
        glowShader = RadialGradient(0f, 0f, 1f, intArrayOf(0xF2FFFFFF.toInt(), 0x99D7AFFF.toInt(), 0x00965AFF), floatArrayOf(0f, 0.3959798f, 0.93338096f), Shader.TileMode.CLAMP)
    }

    /**
     * Paints one team's fill in three layers: the stretched colour track, the scrolling diagonal
     * stripes, then a top-edge fade. Every layer uses the same filter.
     */
    private fun drawSegment(
        canvas: Canvas,
        path: Path,
        trackX: Float,
        sheenX: Float,
        top: Float,
        fillWidth: Float,
        trackShader: LinearGradient,
        sheen: LinearGradient,
        sheenOffset: Float,
        filter: ColorMatrixColorFilter?
    ) {
        // A zero or negative width, as at fillRatio 0 or 1, draws nothing for that side.
        if (fillWidth <= 0f) return
        val m = shaderMatrix
        // The shared unit gradient is stretched to the fill width by its local matrix.
        m.setScale(fillWidth, 1f)
        // Maps the gradient's 0..1 to trackX..trackX+fillWidth. The right track runs from 1 to 0,
        // so each side's first stop lands on its outer edge and its last stop at the split.
        m.postTranslate(trackX, 0f)
        trackShader.setLocalMatrix(m)
        // Black only supplies full alpha; the shader gives the colour.
        fillPaint.color = Color.BLACK; fillPaint.colorFilter = filter; fillPaint.shader = trackShader
        canvas.drawPath(path, fillPaint)
        m.setTranslate(sheenX + sheenOffset, top); sheen.setLocalMatrix(m)
        strokePaint.shader = sheen; strokePaint.colorFilter = filter
        canvas.drawPath(path, strokePaint)
        fillPaint.shader = centerSheen
        // Fades from translucent white to transparent over the top 5.5 dp of the segment.
        m.setTranslate(0f, top); centerSheen.setLocalMatrix(m)
        canvas.drawPath(path, fillPaint)
        // Clears the shared paint so later draws in onDraw do not inherit this shader or filter.
        fillPaint.shader = null; fillPaint.colorFilter = null
    }

    /**
     * Builds a stripe pattern along a vector 10 dp long at the given angle. The first 40% of each
     * period is faint white and the rest is clear, and REPEAT tiles it. The 115 and 65 angles give
     * mirrored stripes for the two sides.
     */
    private fun createSheenShader(angle: Float): LinearGradient {
        val radians = Math.toRadians(angle.toDouble()); val period = 10.0*density
        return LinearGradient(0f, 0f, (sin(radians)*period).toFloat(), (-cos(radians)*period).toFloat(), intArrayOf(0x2BFFFFFF, 0x2BFFFFFF, 0, 0), floatArrayOf(0f,0.4f,0.4f,1f), Shader.TileMode.REPEAT)
    }

    companion object {
        private val lightStops = AppHelpers.buildGradientStops(
            0xFF7A0A2E.toInt() to 0f,
            0xFFE0173F.toInt() to 0.55f,
            0xFFFF6A3D.toInt() to 1f
        )
        private val darkStops = AppHelpers.buildGradientStops(
            0xFF0A1E66.toInt() to 0f,
            0xFF1B5BEA.toInt() to 0.55f,
            0xFF55D2FF.toInt() to 1f
        )
    }

    /** Runs the frame clock only while the view is attached and visible. */
    private fun setAnimating(running: Boolean) {
        if (running && isAttachedToWindow) {
            if (frameAnimator != null) return
            // Seeds from the last clock value so the sheen and pulse resume where they stopped
            // instead of jumping back to zero.
            val seed = clockMillis
            var previousTime = 0L
            frameAnimator = TimeAnimator().apply {
                setTimeListener { _, totalTime, _ ->
                    // Redraw only when the animator clock actually advanced.
                    if (totalTime == previousTime) return@setTimeListener
                    previousTime = totalTime
                    setClock(seed + totalTime)
                }
                start()
            }
        } else {
            // Also reached when the view is not attached, so a start request before attachment
            // leaves no animator running.
            frameAnimator?.cancel(); frameAnimator = null
        }
    }

    /**
     * isShown covers the visibility of the ancestors too, so a view attached inside a hidden
     * parent stays still.
     */
    override fun onAttachedToWindow() { super.onAttachedToWindow(); setAnimating(isShown) }

    override fun onDetachedFromWindow() {
        frameAnimator?.cancel(); frameAnimator = null
        // end() jumps to the target values so no half-finished state is drawn on reattach.
        pulseAnimator?.end()
        tiltAnimator?.end()
        swapAnimator?.end()
        super.onDetachedFromWindow()
    }

    private val iconDrawable = BadgeIcon()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is whatever the parent offers, in every spec mode. Height asks for 44 dp, subject
        // to the parent's spec.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            View.resolveSize((density * 44f).toInt(), heightMeasureSpec)
        )
    }

    override fun onVisibilityAggregated(visible: Boolean) {
        super.onVisibilityAggregated(visible)
        setAnimating(visible)
    }

    internal fun setClock(ms: Long) { clockMillis = ms; invalidate() }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat(); if (width <= 0f) return
        val state = gauge
        val top = density * 15f; val height = density * 14f
        val frameInset = 2f * density; val inset = frameInset * 2f; val trackWidth = width - inset
        // Worked case: width 300 px, density 2 → frameInset 4, trackWidth 292; fillRatio 0.5 gives
        // 146 px to each side.
        val leftFill = trackWidth * fillRatio; val rightFill = trackWidth - leftFill
        val bounds = 7f * density
        val centerY = height / 2f + top; val bottom = top + height
        // Hexagonal band: flat top and bottom edges run 7 dp in from each end, and both ends taper
        // to a point at centerY.
        bandPath.reset(); bandPath.moveTo(bounds, top); bandPath.lineTo(width - bounds, top); bandPath.lineTo(width, centerY); bandPath.lineTo(width - bounds, bottom); bandPath.lineTo(bounds, bottom); bandPath.lineTo(0f, centerY); bandPath.close()
        fillPaint.color = -351795948; fillPaint.shader = null; canvas.drawPath(bandPath, fillPaint)
        canvas.save(); canvas.clipPath(bandPath)
        fillPaint.style = Paint.Style.STROKE; fillPaint.strokeWidth = density
        // The frame stroke colour depends only on whether the mode is HOT.
        fillPaint.color = if (state.mode == GaugeStatus.HOT) -855680402 else 452984831
        val halfStroke = density * 0.5f
        // Inset by half the stroke so the line stays inside the bounds. The earlier clip trims it
        // to the hexagon's slanted ends.
        canvas.drawRect(halfStroke, halfStroke + top, width - halfStroke, bottom - halfStroke, fillPaint)
        fillPaint.style = Paint.Style.FILL; canvas.restore()

        val leftTop = top + frameInset; val segmentHeight = height - inset; val trailing = 6f * density
        val segmentBottom = leftTop + segmentHeight; val segmentCenterY = segmentHeight / 2f + leftTop
        // Left segment: its outer end is pointed like the band, and its inner edge is a vertical
        // cut at the split.
        leftPath.reset(); leftPath.moveTo(frameInset + trailing, leftTop); leftPath.lineTo(frameInset + leftFill, leftTop); leftPath.lineTo(frameInset + leftFill, segmentBottom); leftPath.lineTo(frameInset + trailing, segmentBottom); leftPath.lineTo(frameInset, segmentCenterY); leftPath.close()
        val segmentRight = width - frameInset; val segmentLeft = segmentRight - rightFill
        rightPath.reset(); rightPath.moveTo(segmentLeft, leftTop); rightPath.lineTo(segmentRight - trailing, leftTop); rightPath.lineTo(segmentRight, segmentCenterY); rightPath.lineTo(segmentRight - trailing, segmentBottom); rightPath.lineTo(segmentLeft, segmentBottom); rightPath.close()

        val battlePresentation = state.mode; val showLabels = battlePresentation != GaugeStatus.IDLE
        val winnerId = state.winner
        // Both sides get the light desaturating filter in IDLE. In DONE the losing side gets the
        // dark one, and in all other cases neither side is filtered.
        val redWinner = if (battlePresentation == GaugeStatus.IDLE) filterLight else if (battlePresentation == GaugeStatus.DONE && winnerId == Team.BLUE) filterDark else null
        val blueWinner = if (battlePresentation == GaugeStatus.IDLE) filterLight else if (battlePresentation == GaugeStatus.DONE && winnerId == Team.RED) filterDark else null
        // Cycles every 550 ms from 0 up to 10 / 0.9063078 dp. At 275 ms it is about 5.5 dp, and
        // the right side scrolls the opposite way.
        val sheenOffset = (clockMillis % 550L) / 550f * 10f / 0.9063078f * density
        drawSegment(canvas, leftPath, frameInset, frameInset, leftTop, leftFill, leftTrack, sheenLeft, sheenOffset, redWinner)
        drawSegment(canvas, rightPath, segmentLeft, segmentRight, leftTop, rightFill, rightTrack, sheenRight, -sheenOffset, blueWinner)

        // Skewed light streak sweeping across the highlighted team's segment.
        val m = shaderMatrix
        val tilt = tiltAngle
        // A negative tiltAngle turns the streak off.
        if (tilt >= 0f) {
            val redLeads = fillState == Team.RED
            val segment = if (redLeads) leftPath else rightPath
            val filledWidth = if (redLeads) leftFill else rightFill
            val travel = highlightWidth * 2f + filledWidth
            // For red, x sweeps left to right from one highlight width before the segment to one
            // past its fill. For blue it sweeps right to left from segmentRight + highlightWidth,
            // since segmentLeft + rightFill equals segmentRight.
            val x = if (redLeads) travel * tilt + (frameInset - highlightWidth) else segmentLeft + rightFill + highlightWidth - travel * tilt
            // Fades in and out: 0 at tilt 0 and 1, and 1 at tilt 0.5.
            val intensity = sin(tilt * PI).toFloat()
            // The skew shifts x by -0.45·y, and the translate adds it back at segmentCenterY. The
            // streak leans, but its centre-line position stays at x.
            canvas.save(); canvas.clipPath(segment); canvas.skew(-0.45f, 0f); canvas.translate(segmentCenterY * 0.45f, 0f)
            m.setTranslate(x, 0f); highlightShader.setLocalMatrix(m)
            // Only an alpha byte is set, 230 at full intensity; the shader supplies the colour and
            // this alpha scales it.
            fillPaint.color = ((intensity * 0.9f * 255f + 0.5f).toInt() and 0xFF) shl 24
            fillPaint.shader = highlightShader
            val halfWidth = highlightWidth / 2f
            // The rect reaches a full segment height above and below, so the skewed strip still
            // covers the clipped segment.
            canvas.drawRect(x - halfWidth, leftTop - segmentHeight, halfWidth + x, 2f * segmentHeight + leftTop, fillPaint)
            fillPaint.shader = null; fillPaint.alpha = 0xFF; canvas.restore()
        }

        if (showLabels) {
            val y = DrawUtils.centeredBaseline(labelPaint, centerY)
            labelPaint.colorFilter = redWinner
            // Each label is clipped to its own segment, so it is cut off when that side's fill is
            // narrow.
            canvas.save(); canvas.clipPath(leftPath)
            DrawUtils.drawTextCentered(canvas, "${state.redPercent}%", leftFill / 2f + frameInset, y, labelPaint)
            canvas.restore()
            labelPaint.colorFilter = blueWinner
            canvas.save(); canvas.clipPath(rightPath)
            DrawUtils.drawTextRight(canvas, "${state.bluePercent}%", segmentRight - 10f * density, y, labelPaint)
            canvas.restore()
            labelPaint.colorFilter = null
        }

        fillPaint.color = 0x4DFFFFFF
        val midX = width / 2f; val overhang = 3f * density
        // Fixed tick, 1 dp wide, at the exact middle of the view, reaching 3 dp above and below
        // the band.
        canvas.drawRect(midX, top - overhang, density + midX, overhang + bottom, fillPaint)

        val lineX = width * fillRatio
        // Marker opacity by chip state ordinal.
        val ink = when (battlePresentation.ordinal) { 0 -> 0.3f; 3 -> 0.5f; else -> 1f }
        var bitmap = barBitmap
        // Built once and then reused. The cache key carries the bar size, and barWidth is
        // frameInset (2 dp, at least 1 px).
        if (bitmap == null) {
            val layers = listOf(ShadowLayer(0f, 0f, 6f * density, -1), ShadowLayer(0f, 0f, 12f * density, -3695617))
            shadowPadding = ShadowBitmapCache.totalShadowPadding(layers)
            val barWidth = frameInset.toInt().coerceAtLeast(1)
            val barHeight = (4f * density + height).toInt()
            bitmap = ShadowBitmapCache.createShadowBitmap("bar-line:$barWidth:$barHeight", barWidth, barHeight, shadowPadding, layers, ModeRenderer(barWidth, barHeight, 2))
            barBitmap = bitmap
        }
        barPaint.alpha = (ink * 255f).toInt()
        val pad = shadowPadding.toFloat()
        // The offsets centre the 2 dp bar on lineX. Its 18 dp height starts 2 dp above the band,
        // so it reaches 2 dp past both edges.
        canvas.drawBitmap(bitmap, lineX - density - pad, top - frameInset - pad, barPaint)
        barPaint.alpha = 0xFF

        // In DONE the glow and icon are skipped and only the bar is shown.
        if (battlePresentation != GaugeStatus.DONE) {
            val idle = battlePresentation == GaugeStatus.IDLE
            val eyeSize = (if (battlePresentation == GaugeStatus.HOT) 34f else 28f) * density
            val swing = (clockMillis % 1400L) / 1400f
            // Smooth 1400 ms pulse: 0 at the start of each period, 1 at 700 ms, back to 0 at 1400.
            // reducedEffects pins it at 0.
            val glow = if (reducedEffects) 0f else (1f - cos(swing * 2.0 * PI).toFloat()) / 2f
            val idleScale = if (idle) 0.8f else 1f
            val pulseScale = 0.06f * glow + 1f
            val bounce = bounceProgress
            val iconScale = (bounce * 0.35f + pulseScale) * idleScale
            val alphaScale = if (idle) 0.45f else 1f
            // Worked numbers: HOT at density 2 gives a base of 10 + 34 = 44 px. At the pulse peak
            // with no bounce the radius is 1.12 × 44 ≈ 49.3 px.
            val radius = (bounce * 0.4f + (0.12f * glow + 1f)) * (5f * density + eyeSize / 2f)
            m.setScale(radius, radius); m.postTranslate(lineX, centerY)
            glowShader.setLocalMatrix(m)
            fillPaint.color = Color.BLACK
            val glowAlpha = glow * 0.15f + 0.85f
            // glowAlpha only spans 0.85 to 1, so the clamp only guards rounding. IDLE scales the
            // result to 45%.
            fillPaint.alpha = ((if (glowAlpha > 1f) 1f else glowAlpha) * alphaScale * 255f).toInt()
            fillPaint.shader = glowShader
            canvas.drawCircle(lineX, centerY, radius, fillPaint)
            fillPaint.shader = null; fillPaint.alpha = 0xFF
            iconDrawable.setAlpha((alphaScale * 255f).toInt())
            val iconHalf = eyeSize * iconScale / 2f
            iconDrawable.setBounds((lineX - iconHalf).toInt(), (centerY - iconHalf).toInt(), (lineX + iconHalf).toInt(), (iconHalf + centerY).toInt())
            iconDrawable.draw(canvas)
        }
    }
}

/*
 * Draws a square, rounded card. Right after its first child it paints a dark bottom scrim and, for
 * a nonzero tier, a radial glow. After all children it strokes a gradient border, a moving sheen
 * band and a crown badge. Shaders are built lazily during drawing and cached in nullable fields;
 * the tier setter and onSizeChanged null them so the next draw rebuilds them. updateAnimation is
 * the only place that creates the repeating sheen animator, and it is re-run on tier change,
 * attach and aggregated visibility. The animator writes shimmerProgress, which dispatchDraw reads.
 */
package com.solvifen.app.feature.main

import app.chat2.SpringInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Party room card: at tier > 0 a tier-coloured gradient border, an animated sheen sweep over
 *  the border and a top crown badge; a bottom scrim (and tier glow) is drawn over the first
 *  child, which is clipped to the rounded card shape. */
class PartyRoomCardView(
    context: Context, attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /** 0 plain card; 1..3 tier accents; values are clamped to 0..3. */
    var tier: Int = 0
        set(value) {
            // Out-of-range values are clamped, so 5 becomes 3 and -1 becomes 0. This keeps tier -
            // 1 a valid index into the three-row tier tables whenever tier > 0.
            val clamped = value.coerceIn(0, 3)
            // Setting the same clamped value returns early, so no shader rebuild or animator
            // restart happens.
            if (field == clamped) return
            field = clamped
            // Only the tier-coloured shaders are dropped; the sheen and scrim gradients do not
            // depend on tier and stay cached.
            borderShader = null; badgeShader = null; glowShader = null
            // Tier 0 stops the sweep and clears the sheen; a nonzero tier may start it.
            updateAnimation()
            invalidate()
        }

    private val density = resources.displayMetrics.density
    val cornerRadius = 10f * density

    /**
     * The border is inset by half this width in dispatchDraw, so the stroke lies fully inside the
     * view bounds.
     */
    private val strokeWidth = 1.6f * density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; this.strokeWidth = this@PartyRoomCardView.strokeWidth
    }
    private val sheenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; this.strokeWidth = this@PartyRoomCardView.strokeWidth
    }
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x47000000 }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderRect = RectF()
    private val badgeRect = RectF()
    private val crownPath = Path()
    private val badgePath = Path()

    private var borderShader: LinearGradient? = null
    private var sheenShader: LinearGradient? = null
    private var badgeShader: LinearGradient? = null
    private var glowShader: RadialGradient? = null
    private var backgroundShader: LinearGradient? = null
    /**
     * The height the cached scrim gradient was built for; -1 forces a build on the first draw.
     */
    private var lastHeight = -1

    // Sheen sweep progress 0..1 while animating, -1 when idle.
    private var animator: ValueAnimator? = null
    private val shaderMatrix = Matrix()
    /**
     * -1 means idle; dispatchDraw draws the sheen only when the value is within 0..1.
     */
    private var shimmerProgress = -1f
    /**
     * An animator duration scale of exactly 0 counts as reduced motion. Any failure reading the
     * setting falls back to animating.
     */
    private var reduceMotion = try {
        Settings.Global.getFloat(
            context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
        ) == 0f
    } catch (error: Throwable) {
        false
    }

    init {
        setWillNotDraw(false)
        // Clip children to the rounded card shape.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // Clipping to the outline also trims the border, sheen and badge drawn in dispatchDraw to
        // the rounded shape.
        clipToOutline = true
        setBackgroundColor(0xFFEDE6F5.toInt())
        // Crown mark in a 30x19 viewbox: zigzag crown outline, base bar and three jewels.
        crownPath.moveTo(3f, 15f); crownPath.lineTo(4.6f, 5.2f); crownPath.lineTo(10f, 10f)
        crownPath.lineTo(15f, 2.6f); crownPath.lineTo(20f, 10f); crownPath.lineTo(25.4f, 5.2f)
        crownPath.lineTo(27f, 15f); crownPath.close()
        // The base bar spans y 15.2..18.6, just under the zigzag and inside the 19-unit viewbox
        // height.
        crownPath.addRoundRect(RectF(3f, 15.2f, 27f, 18.6f), 1.4f, 1.4f, Path.Direction.CW)
        crownPath.addCircle(4.6f, 4.6f, 1.8f, Path.Direction.CW)
        crownPath.addCircle(15f, 2.2f, 2f, Path.Direction.CW)
        crownPath.addCircle(25.4f, 4.6f, 1.8f, Path.Direction.CW)
    }

    private fun updateAnimation() {
        // All four conditions must hold: nonzero tier, attached, shown, and motion not reduced.
        val wantAnimation = tier > 0 && isAttachedToWindow && isShown && !reduceMotion
        if (!wantAnimation) {
            animator?.cancel(); animator = null
            // Redraws only if a sweep frame could be on screen, so the border repaints without the
            // band.
            if (shimmerProgress != -1f) { shimmerProgress = -1f; invalidate() }
            return
        }
        // A running animator is left alone, so repeated calls never restart the sweep from zero.
        if (animator != null) return
        // 4s repeating sheen sweep.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 4_000L; repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // This listener is the only writer of values in 0..1, and it redraws on every
                // frame.
                shimmerProgress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The first child and its scrim are drawn before the border and badge, so those stay on
        // top.
        super.dispatchDraw(canvas)  // child chain first
        if (tier <= 0) return
        val w = width.toFloat(); val h = height.toFloat()
        val inset = strokeWidth / 2f
        borderRect.set(inset, inset, w - inset, h - inset)
        // Each row holds the three badge gradient stops at indices 0..2, then the crown colour at
        // index 3.
        val colors = TIER_START_COLORS[tier - 1]

        // Tier border, stroked inside the bounds.
        if (borderShader == null) {
            borderShader = createGradient(w, h, TIER_END_COLORS[tier - 1],
                floatArrayOf(0f, 0.3f, 0.55f, 0.78f, 1f))
        }
        borderPaint.shader = borderShader
        // The radius is reduced by the inset so the outer edge of the stroke follows the
        // cornerRadius outline.
        canvas.drawRoundRect(borderRect, cornerRadius - inset, cornerRadius - inset, borderPaint)

        // Sheen band sweeping across the border along the same gradient axis.
        val phase = shimmerProgress
        if (phase in 0f..1f) {
            // The first and last colours have zero alpha, so only the band around position 0.5 is
            // visible. Because the shader depends only on size, it survives tier changes.
            val sheen = sheenShader ?: createGradient(w, h,
                intArrayOf(0xFFFFFF, 0xD9FFFFFF.toInt(), 0xFFFFFF), floatArrayOf(0.4f, 0.5f, 0.6f)
            ).also { sheenShader = it }
            // Worked values: at phase 0 the offset is -0.8, at 0.5 it is 0 and at 1 it is 0.8. At
            // 0.5 the band passes through the view centre. Shifting x and y by the same fraction
            // of w and h moves it along the diagonal, and CLAMP keeps the transparent end colours
            // beyond the stops.
            val offset = phase * 1.6f - 0.8f  // -0.8..0.8 of the view size
            shaderMatrix.setTranslate(offset * w, offset * h)
            sheen.setLocalMatrix(shaderMatrix)
            sheenPaint.shader = sheen
            canvas.drawRoundRect(borderRect, cornerRadius - inset, cornerRadius - inset, sheenPaint)
        }

        // Top crown badge: 30x16dp tab centred at the top with rounded bottom corners; its
        // shadow is drawn 1dp lower.
        val badgeWidth = 30f * density; val badgeHeight = 16f * density
        // The badge is centred horizontally and sits flush with the top edge.
        val left = (w - badgeWidth) / 2f
        badgeRect.set(left, 0f, left + badgeWidth, badgeHeight)
        val radii = 6f * density
        badgePath.reset()
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. The zeros
        // keep the top corners square.
        badgePath.addRoundRect(badgeRect,
            floatArrayOf(0f, 0f, 0f, 0f, radii, radii, radii, radii), Path.Direction.CW)
        val save = canvas.save()
        // The shadow is drawn 1dp lower before the fill, so only a sliver shows below the badge.
        canvas.translate(0f, 1f * density)
        canvas.drawPath(badgePath, shadowPaint)
        canvas.restoreToCount(save)

        // Local y 0..badgeHeight matches the badge because it starts at y 0. onSizeChanged keeps
        // this shader since its height is fixed in dp.
        val badgeFill = badgeShader ?: LinearGradient(0f, 0f, 0f, badgeHeight, intArrayOf(
            colors[0], colors[1], colors[2],
        ), floatArrayOf(0f, 0.6f, 1f), Shader.TileMode.CLAMP).also { badgeShader = it }
        badgePaint.shader = badgeFill
        canvas.drawPath(badgePath, badgePaint)

        iconPaint.color = colors[3]
        val iconWidth = 15f * density; val iconHeight = 10f * density
        val txSave = canvas.save()
        canvas.translate(left + (badgeWidth - iconWidth) / 2f,
            (badgeHeight - iconHeight) / 2f + 0.5f * density)
        // Maps the 30x19 viewbox onto 15x10dp, scaling by 0.5dp per unit horizontally and 10/19dp
        // vertically, so the crown is slightly squashed vertically.
        canvas.scale(iconWidth / 30f, iconHeight / 19f)
        canvas.drawPath(crownPath, iconPaint)
        canvas.restoreToCount(txSave)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawn = super.drawChild(canvas, child, drawingTime)
        // The scrim and glow follow child 0 directly, so later children draw above them.
        if (indexOfChild(child) != 0) return drawn  // only over the first child
        val w = width; val h = height
        if (w <= 0 || h <= 0) return drawn
        // Dark scrim over the bottom 58%.
        val top = h * (1f - 0.58f)
        if (backgroundShader == null || lastHeight != h) {
            lastHeight = h
            backgroundShader = LinearGradient(0f, top, 0f, h.toFloat(), intArrayOf(
                0x00080414, 0x80080414.toInt(), 0xE0080414.toInt(),
            ), floatArrayOf(0f, 0.42f, 1f), Shader.TileMode.CLAMP)
        }
        backgroundPaint.shader = backgroundShader
        canvas.drawRect(0f, top, w.toFloat(), h.toFloat(), backgroundPaint)
        // Tier glow: an elliptical radial gradient centred on the bottom edge, clipped to the
        // bottom 46%.
        val tier = tier
        if (tier != 0) {
            val glowTop = h * (1f - 0.46f)
            if (glowShader == null) {
                val end = TIER_END_COLORS[tier - 1][1]
                // A unit-radius gradient at the origin that goes from the per-tier alpha to the
                // same RGB at zero alpha. It is sized at draw time by the canvas transform.
                glowShader = RadialGradient(0f, 0f, 1f, intArrayOf(
                    (TIER_GLOW_ALPHA[tier - 1] shl 24) or (end and 0xFFFFFF), end and 0xFFFFFF,
                ), null, Shader.TileMode.CLAMP)
            }
            glowPaint.shader = glowShader
            val save = canvas.save()
            canvas.clipRect(0f, glowTop, w.toFloat(), h.toFloat())
            canvas.translate(w / 2f, h.toFloat())
            // For a 300x300 card, glowTop is 162 and the ellipse radii are 210 by 82.8, centred on
            // the bottom edge, so its lower half falls outside the view.
            canvas.scale(w * 0.7f, (h - glowTop) * 0.6f)
            canvas.drawCircle(0f, 0f, 1f, glowPaint)
            canvas.restoreToCount(save)
        }
        return drawn
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-reading here makes a setting change made while detached apply on the next attach.
        reduceMotion = try {
            Settings.Global.getFloat(
                context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
            ) == 0f
        } catch (error: Throwable) {
            false
        }
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        // Repeats the stop path of updateAnimation without its condition checks.
        animator?.cancel(); animator = null
        if (shimmerProgress != -1f) { shimmerProgress = -1f; invalidate() }
        // Cancel any press animation and reset the scale.
        animate().cancel(); scaleX = 1f; scaleY = 1f
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Square card: the height follows the width.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The incoming height spec is ignored. If the width spec size is 0, the card measures 0
        // tall.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // All size-dependent shaders are dropped; badgeShader is kept because its gradient length
        // is fixed in dp.
        borderShader = null; sheenShader = null; glowShader = null; backgroundShader = null
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Hiding this view or an ancestor changes isShown, which starts or stops the sweep.
        updateAnimation()
    }

    /** Scales to 0.97 while pressed and springs back on release. */
    override fun setPressed(pressed: Boolean) {
        // The state is captured before super, so a repeated call with an unchanged state does not
        // restart the scale animation.
        val wasPressed = isPressed
        super.setPressed(pressed)
        if (wasPressed == pressed) return
        // Cancelling first keeps a press and a release from animating the scale at the same time.
        animate().cancel()
        if (pressed) {
            animate().scaleX(0.97f).scaleY(0.97f).setDuration(100L)
                .setInterpolator(
                    PathInterpolator(0.22f, 1f, 0.36f, 1f)).start()
        } else {
            animate().scaleX(1f).scaleY(1f).setDuration(180L)
                .setInterpolator(SpringInterpolator(0.6f)).start()
        }
    }

    companion object {
        private val TIER_START_COLORS = arrayOf(
            // Per tier: badge gradient stops, then the crown colour.
            intArrayOf(0xFFFFF4C2.toInt(), 0xFFF7C04A.toInt(), 0xFFB9800E.toInt(), 0xFF5C3B00.toInt()),
            intArrayOf(0xFFFFFFFF.toInt(), 0xFFD7DDEA.toInt(), 0xFF9AA6BE.toInt(), 0xFF3E4860.toInt()),
            intArrayOf(0xFFFFE3CC.toInt(), 0xFFDA9160.toInt(), 0xFFA35F32.toInt(), 0xFF4F2810.toInt()),
        )
        private val TIER_END_COLORS = arrayOf(
            // Per tier: border gradient stops; stop 1 also tints the glow.
            intArrayOf(0xFFFFF4C2.toInt(), 0xFFF7C04A.toInt(), 0xFFB9800E.toInt(),
                0xFFFFE89A.toInt(), 0xFFE0A21F.toInt()),
            intArrayOf(0xFFFFFFFF.toInt(), 0xFFCDD5E4.toInt(), 0xFF8592AC.toInt(),
                0xFFF2F5FA.toInt(), 0xFFAEB8CC.toInt()),
            intArrayOf(0xFFFFE3CC.toInt(), 0xFFDA9160.toInt(), 0xFF94532A.toInt(),
                0xFFF6C6A0.toInt(), 0xFFC27A47.toInt()),
        )
        /** Glow start alpha per tier. */
        private val TIER_GLOW_ALPHA = intArrayOf(0x4D, 0x42, 0x47)

        /** Linear gradient at 160 degrees through the view centre, spanning the view's
         *  projected extent along that direction. */
        private fun createGradient(
            width: Float, height: Float, colors: IntArray, positions: FloatArray,
        ): LinearGradient {
            // For 160 degrees, dx ≈ 0.342 and dy ≈ 0.940, so the axis points mostly downward and
            // slightly right.
            val radians = Math.toRadians(160.0)
            val dx = sin(radians).toFloat()
            val dy = -cos(radians).toFloat()
            // This is the half-extent of the view projected onto the axis. For 300x300 it is
            // (102.6 + 282) / 2 ≈ 192.3, so the gradient runs from about (84.2, -30.7) to (215.8,
            // 330.7) and its ends line up with the outermost corners.
            val halfLength = (abs(width * dx) + abs(height * dy)) / 2f
            val cx = width / 2f
            val cy = height / 2f
            return LinearGradient(cx - dx * halfLength, cy - dy * halfLength,
                cx + dx * halfLength, cy + dy * halfLength, colors, positions, Shader.TileMode.CLAMP)
        }
    }
}

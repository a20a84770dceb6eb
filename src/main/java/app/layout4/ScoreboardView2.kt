/*
 * Renders a fixed-height match scoreboard from the MatchState assigned to `state`. The setter does
 * the bookkeeping (tweening the displayed scores, swapping level-badge tiers, refreshing the
 * accessibility text) and then invalidates. onDraw reads only that snapshot plus the animated
 * score fields. Each frame paints, in order, the two team trapezoids, their progress strips, the
 * team panels, then the center column with clock and status, so later layers cover earlier ones.
 * One Paint (fillPaint) and one RectF (tmpRect) are shared scratch objects across all draw
 * helpers, which is why each gradient fill clears the shader afterwards.
 */
package app.layout4

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.solvifen.app.R
import app.badge2.AvatarPalette
import app.badge2.DrawUtils
import app.badge2.EmblemIcon
import app.badge2.GradientFactory
import app.badge2.HudGradients
import app.gradients.gradientStopsOf
import app.paint.GradientStops
import app.util.formatScore
import app.lanrerel.LevelTier
import app.lanrerel.Outcome
import app.lanrerel.Team
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Battle scoreboard bar, 40dp high.
 *
 * Layout:
 *  - red team panel on the left, blue team panel on the right, each with a
 *    gradient background, a shine overlay and a level-progress strip
 *  - center panel with a top accent, the clock and a phase/status label
 *  - emblems, level badges, level pills and scores in the team panels
 */
class ScoreboardView2 @JvmOverloads constructor(
    context: Context,
) : View(context, null) {
    /**
     * Every side effect below runs synchronously inside the setter. onDraw only reads the stored
     * snapshot and the animated scores the setter leaves behind.
     */
    var state: MatchState = MatchState()
        set(next) {
            // The previous snapshot is kept so that only a changed score starts a tween.
            val old = field
            field = next
            // Animate scores whenever they change, starting from the
            // currently-shown animated value so a rapid change
            // mid-animation continues from where the number IS.
            if (next.redScore != old.redScore || next.blueScore != old.blueScore) {
                // Cancelling rather than ending leaves the animated scores at their mid-tween
                // values, and those become the new start. Example: red is tweening 100→200 and
                // shows 150 when 300 arrives, so the new tween runs 150→300.
                scoreAnimator?.cancel()
                val startRed = animatedRedScore
                val startBlue = animatedBlueScore
                val targetRed = next.redScore.toDouble()
                val targetBlue = next.blueScore.toDouble()
                if (!isAttachedToWindow) {
                    // No window = no frames coming; jump straight there so
                    // nothing snaps later when it re-attaches.
                    animatedRedScore = targetRed
                    animatedBlueScore = targetBlue
                } else {
                    // One animator drives both teams over 300ms. A team whose score is unchanged
                    // and already settled has start equal to target, so it stays put while the
                    // other moves.
                    val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 300L
                        interpolator = DecelerateInterpolator()
                        addUpdateListener {
                            val t = it.animatedFraction
                            animatedRedScore = startRed + (targetRed - startRed) * t
                            animatedBlueScore = startBlue + (targetBlue - startBlue) * t
                            invalidate()
                        }
                    }
                    anim.start()
                    scoreAnimator = anim
                }
            }
            // Update level badges when the level tier changes
            val redTier = LevelTier.fromLevel(next.redLevel)
            if (redTier != redLevelBadge.emblem) {
                redLevelBadge.emblem = redTier
                redLevelBadge.cache = null
                redLevelBadge.invalidateSelf()
            }
            val blueTier = LevelTier.fromLevel(next.blueLevel)
            if (blueTier != blueLevelBadge.emblem) {
                blueLevelBadge.emblem = blueTier
                blueLevelBadge.cache = null
                blueLevelBadge.invalidateSelf()
            }
            // Built from the target scores, not the animated ones, so accessibility services get
            // the final value at once.
            val desc = resources.getString(R.string.hud_red) + " " + next.redScore.formatScore() +
                ", " + resources.getString(R.string.hud_blue) + " " + next.blueScore.formatScore()
            contentDescription = desc
            invalidate()
        }

    private val density: Float
    private val redIcon: EmblemIcon
    private val blueIcon: EmblemIcon
    private val redLevelBadge: EmblemIcon
    private val blueLevelBadge: EmblemIcon
    private val fillPaint: Paint
    private val redLabelPaint: TextPaint
    private val blueLabelPaint: TextPaint
    private val scorePaint: TextPaint
    private val clockPaint: TextPaint
    private val phaseLabelPaint: TextPaint

    private val leftPath = Path()
    private val rightPath = Path()
    private val centerPath = Path()
    /**
     * The value -1 never matches a real width, so the first onDraw always builds the paths.
     */
    private var lastWidth = -1

    /** Currently-displayed scores — tween toward `state` on change. */
    private var animatedRedScore = 0.0
    private var animatedBlueScore = 0.0
    /**
     * Kept so that a new score change or a detach can stop the running tween.
     */
    private var scoreAnimator: ValueAnimator? = null

    init {
        density = resources.displayMetrics.density
        redIcon = EmblemIcon(Team.RED)
        blueIcon = EmblemIcon(Team.BLUE)
        redLevelBadge = EmblemIcon(1)
        blueLevelBadge = EmblemIcon(1)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        redLabelPaint = DrawUtils.createTextPaint(800, 8.5f * density, -0xd000001)
        blueLabelPaint = DrawUtils.createTextPaint(800, 8f * density, -0x1)
        scorePaint = DrawUtils.createTextPaint(900, 16f * density, -0x1).apply {
            letterSpacing = 0.0125f
        }
        clockPaint = DrawUtils.createTextPaint(900, 15f * density, -0x1)
        phaseLabelPaint = DrawUtils.createTextPaint(800, 7.5f * density, -0x66000001)
    }

    /** Ended together with the score animator when the view is detached. */
    private var pulseAnimator: ValueAnimator? = null

    /** Currently-rendered level-up progress per team. */
    private var redLevelAnimProgress = 0f
    private var blueLevelAnimProgress = 0f

    /**
     * end() is used rather than cancel() because it jumps the tween to fraction 1 and notifies the
     * update listener. That way the animated scores land on their targets before the view goes
     * away.
     */
    override fun onDetachedFromWindow() {
        scoreAnimator?.end()
        pulseAnimator?.end()
        super.onDetachedFromWindow()
    }

    /**
     * Width is whatever size the parent offers, in any mode. Height asks for 40dp and lets
     * resolveSize honor an exact or at-most constraint. Drawing still uses the 40dp constant, not
     * the measured height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = (BAR_HEIGHT_DP * density).toInt()
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        // At zero width (before layout) nothing is drawn and lastWidth is left unchanged, so the
        // paths are built on the first real frame.
        if (w <= 0f) return
        val h = BAR_HEIGHT_DP * density

        // The paths depend only on width and density, so they are rebuilt only when the width
        // changes.
        if (lastWidth != width) {
            lastWidth = width
            val cx = w / 2f
            // Width of each side panel at its bottom edge
            val side = 7f * density + (w - CENTER_WIDTH_DP * density) / 2f
            // Both side panels end in an edge slanted by skew, parallel to the center's sides. At
            // density 1 and width 400, side = 7 + 160 = 167. The left panel's right edge runs
            // (157,0)→(167,40) and the center's left edge runs (160,0)→(170,40), leaving a
            // constant 3dp seam.
            val skew = CENTER_SKEW_DP * density
            leftPath.reset()
            leftPath.moveTo(0f, 0f)
            leftPath.lineTo(side - skew, 0f)
            leftPath.lineTo(side, h)
            leftPath.lineTo(0f, h)
            leftPath.close()

            rightPath.reset()
            // The right panel mirrors the left one. Its bottom-left corner sits at w - side, and
            // its top edge starts skew further out than the bottom.
            val rightX = w - side
            rightPath.moveTo(rightX + skew, 0f)
            rightPath.lineTo(w, 0f)
            rightPath.lineTo(w, h)
            rightPath.lineTo(rightX, h)
            rightPath.close()

            // The center is a trapezoid cw wide at the top and narrowed by skew on each side at
            // the bottom. For width 400 that is 160–240 on top and 170–230 at the bottom.
            centerPath.reset()
            val cw = CENTER_WIDTH_DP * density
            val centerLeft = cx - cw / 2f
            centerPath.moveTo(centerLeft, 0f)
            centerPath.lineTo(centerLeft + cw, 0f)
            centerPath.lineTo(centerLeft + cw - skew, h)
            centerPath.lineTo(centerLeft + skew, h)
            centerPath.close()
        }

        // This is the same formula as side, recomputed every frame because side only exists inside
        // the rebuild branch. Both panels are therefore equally wide.
        val leftW = 7f * density + (w - CENTER_WIDTH_DP * density) / 2f
        val rightW = 7f * density + (w - CENTER_WIDTH_DP * density) / 2f

        val phase = state.phase
        // Any phase other than IDLE counts as live, so IDLE shows empty progress strips.
        val isLive = phase != GaugeStatus.IDLE

        // The angles 90 and 270 are 180 degrees apart, so the two teams get opposite gradient
        // directions.
        drawTeamBackground(
            canvas = canvas,
            path = leftPath,
            startX = 0f,
            width = leftW,
            gradient = redGradient,
            angle = 90f,
        )

        drawTeamBackground(
            canvas = canvas,
            path = rightPath,
            startX = w - rightW,
            width = rightW,
            gradient = blueGradient,
            angle = 270f,
        )

        drawLevelProgress(canvas, leftPath, 0f, leftW, if (isLive) state.redLevelProgress else 0f, fromRight = false)
        drawLevelProgress(canvas, rightPath, w - rightW, rightW, if (isLive) state.blueLevelProgress else 0f, fromRight = true)

        drawTeamPanel(canvas, Team.RED, state, w)
        drawTeamPanel(canvas, Team.BLUE, state, w)

        // Center column — a flat fill with a thin gradient accent along the top.
        fillPaint.color = -0xf1f5e1
        canvas.drawPath(centerPath, fillPaint)

        val cx = w / 2f
        val halfCw = CENTER_WIDTH_DP / 2f * density
        val left = cx - halfCw
        canvas.save()
        // Clipping to the trapezoid trims the rectangular accent strip to the center's slanted
        // sides.
        canvas.clipPath(centerPath)
        fillPaint.color = -0x1000000
        val accent = HudGradients.CENTER_ACCENT
        // The shader spans exactly the center's top width, so the accent stops map across the
        // column. A new LinearGradient is allocated on every frame.
        fillPaint.shader = LinearGradient(
            left, 0f, left + CENTER_WIDTH_DP * density, 0f,
            accent.colors, accent.positions, Shader.TileMode.CLAMP,
        )
        canvas.drawRect(left, 0f, left + CENTER_WIDTH_DP * density, 2f * density, fillPaint)
        fillPaint.shader = null
        canvas.restore()

        // Clock + status line
        var clockColor: Int
        val clockText: String
        val clockSize: Float
        val statusText: String

        // Phases other than HOT and DONE share the plain clock style.
        when (phase) {
            GaugeStatus.HOT -> {
                clockColor = 0xFFFF5A6E.toInt()
                clockSize = 17f
                // Negative clocks show as 00:00. 125 s formats as 02:05, and 6000 s as 100:00,
                // since %02d only pads. Locale.US keeps the digits ASCII.
                val s = state.clockSec.coerceAtLeast(0)
                clockText = "%02d:%02d".format(Locale.US, s / 60, s % 60)
            }
            GaugeStatus.DONE -> {
                clockColor = 0xFFFFD36B.toInt()
                clockSize = 12f
                // A null outcome, or any value other than the three listed, falls back to the
                // generic over label.
                clockText = resources.getString(
                    when (state.outcome) {
                        Outcome.RED -> R.string.hud_red_wins
                        Outcome.BLUE -> R.string.hud_blue_wins
                        Outcome.DRAW -> R.string.hud_draw
                        else -> R.string.hud_over
                    },
                )
            }
            else -> {
                clockColor = 0xFFFFFFFF.toInt()
                clockSize = 15f
                val s = state.clockSec.coerceAtLeast(0)
                clockText = "%02d:%02d".format(Locale.US, s / 60, s % 60)
            }
        }

        clockPaint.textSize = clockSize * density
        val isDone = phase == GaugeStatus.DONE
        // letterSpacing is measured in ems, so 0.5/clockSize em equals 0.5dp of tracking at any
        // size; at 17dp that is about 0.029 em. DONE text gets no tracking.
        clockPaint.letterSpacing = if (isDone) 0f else 0.5f / clockSize
        clockPaint.color = clockColor
        if (phase == GaugeStatus.HOT) {
            // 10dp blur as a text shadow (σ ≈ blur/2 → our radius encoding)
            val r = (10f * density / 2f - 0.5f) / 0.57735f
            // Paint removes the shadow layer when the radius is 0, so the radius is floored at
            // 0.01. At density 2, r = (10 − 0.5) / 0.57735 ≈ 16.5px.
            clockPaint.setShadowLayer(r.coerceAtLeast(0.01f), 0f, 0f, 0xE6FF3C50.toInt())
        } else {
            // Cleared explicitly because clockPaint is reused across frames and would otherwise
            // keep HOT's shadow.
            clockPaint.clearShadowLayer()
        }

        val roundStr = "%d".format(Locale.US, state.roundNumber)
        // Syncing wins over any phase. Otherwise IDLE and DONE include the round number, HOT shows
        // none, and other phases use the next label with the round.
        statusText = when {
            state.syncing -> resources.getString(R.string.hud_syncing)
            phase == GaugeStatus.IDLE -> resources.getString(R.string.hud_cycle, roundStr)
            phase == GaugeStatus.HOT -> resources.getString(R.string.hud_battle)
            phase == GaugeStatus.DONE -> resources.getString(R.string.hud_final, roundStr)
            else -> resources.getString(R.string.hud_next, roundStr)
        }

        // While syncing, the label uses the same color value that is passed to the sync glyph
        // below.
        phaseLabelPaint.color = if (state.syncing) 0xFFFFD36B.toInt() else 0x99FFFFFF.toInt()

        val clockH = clockSize * density
        val statusH = DrawUtils.textHeight(phaseLabelPaint)
        val gap = 3f * density
        val totalH = gap + clockH + statusH
        // The clock, a 3dp gap and the status line are stacked and centered as one block; the
        // clock box is its text size, not a measured height. With density 1 in HOT and a status
        // height of 9, totalH = 29 and blockTop = 5.5.
        val blockTop = (h - totalH) / 2f

        val cxClock = cx
        DrawUtils.drawTextCentered(
            canvas, clockText, cxClock,
            DrawUtils.baselineInBox(clockPaint, blockTop, clockH),
            clockPaint,
        )

        val statusY = blockTop + clockH + gap
        val sBaseline = DrawUtils.baselineInBox(phaseLabelPaint, statusY, statusH)
        if (state.syncing) {
            // code-drawn sync glyph next to the label
            val size = 8f * density
            val iconGap = 2f * density
            val textW = phaseLabelPaint.measureText(statusText)
            // The label, a 2dp gap and the 8dp glyph are measured together so the pair is centered
            // as a unit around cx.
            val total = iconGap + textW + size
            val x0 = cx - total / 2f
            DrawUtils.drawTextLeft(canvas, statusText, x0, sBaseline, phaseLabelPaint)
            canvas.save()
            // Moves the origin to the glyph's top-left corner: after the text plus gap, vertically
            // centered in the status box and nudged down 1dp. save/restore undoes the translation.
            canvas.translate(x0 + textW + iconGap, statusY + (statusH - size) / 2f + density)
            AvatarPalette.SYNC.draw(canvas, size, size, 0xFFFFD36B.toInt())
            canvas.restore()
        } else {
            DrawUtils.drawTextCentered(canvas, statusText, cxClock, sBaseline, phaseLabelPaint)
        }
    }

    /**
     * Fills a team panel twice through the same path: first its team gradient at the given angle,
     * then the shine gradient at 180 degrees on top. tmpRect is overwritten here, so callers must
     * not rely on its earlier contents.
     */
    private fun drawTeamBackground(
        canvas: Canvas,
        path: Path,
        startX: Float,
        width: Float,
        gradient: GradientStops,
        angle: Float,
    ) {
        val rect = tmpRect.apply { set(startX, 0f, startX + width, BAR_HEIGHT_DP * density) }
        // The paint color is opaque so that the paint's alpha does not dim the shader.
        fillPaint.color = 0xFF000000.toInt()
        fillPaint.shader = GradientFactory.linearGradient(angle, rect, gradient)
        canvas.drawPath(path, fillPaint)
        fillPaint.color = 0xFF000000.toInt()
        fillPaint.shader = GradientFactory.linearGradient(180f, rect, SHINE_GRADIENT)
        canvas.drawPath(path, fillPaint)
        fillPaint.shader = null
    }

    private val tmpRect = RectF()

    /**
     * Draws a 2dp dark track along the panel's bottom. If progress is above zero, it adds a filled
     * bar with a soft glow above it. Everything is clipped to the panel path.
     */
    private fun drawLevelProgress(
        canvas: Canvas,
        path: Path,
        startX: Float,
        width: Float,
        progress: Float,
        fromRight: Boolean,
    ) {
        val h = BAR_HEIGHT_DP * density
        canvas.save()
        canvas.clipPath(path)
        fillPaint.color = 0x59000000
        canvas.drawRect(startX, h - 2f * density, startX + width, h, fillPaint)
        // Out-of-range progress is clamped: 1.7 fills the whole track, and negative values leave
        // only the track. Width 167 with progress 0.25 gives a 41.75-wide fill.
        val clipped = progress.coerceIn(0f, 1f)
        val w = width * clipped
        if (w > 0f) {
            // Blue fills from its outer right edge toward the center; red fills from its left
            // edge.
            val leftX = if (fromRight) startX + width - w else startX
            fillPaint.color = 0xFF000000.toInt()
            fillPaint.shader = LinearGradient(
                0f, h - 2f * density, 0f, h - 7f * density,
                0x99FFD36B.toInt(), 0x00FFD36B, Shader.TileMode.CLAMP,
            )
            // The glow extends 2dp past each end of the fill and 5dp above the track, fading
            // upward.
            canvas.drawRect(leftX - 2f * density, h - 7f * density, leftX + w + 2f * density, h - 2f * density, fillPaint)
            fillPaint.color = 0xFF000000.toInt()
            // The horizontal gradient spans only the filled width, so the whole color range
            // appears at any progress.
            fillPaint.shader = LinearGradient(
                leftX, 0f, leftX + w, 0f,
                0xFFFFE48A.toInt(), 0xFFFFB23D.toInt(), Shader.TileMode.CLAMP,
            )
            canvas.drawRect(leftX, h - 2f * density, leftX + w, h, fillPaint)
            fillPaint.shader = null
        }
        canvas.restore()
    }

    /**
     * Lays out one team's emblem, label, tier badge, level pill and score. Red is placed from the
     * left edge rightward and blue is mirrored from containerW leftward, using the same dp
     * offsets.
     */
    private fun drawTeamPanel(
        canvas: Canvas,
        team: Team,
        state: MatchState,
        containerW: Float,
    ) {
        val isRed = team == Team.RED
        val icon = if (isRed) redIcon else blueIcon
        val levelBadge = if (isRed) redLevelBadge else blueLevelBadge
        val size = 28f * density
        // The emblem is a 28dp square inset 9dp from the outer edge and 6dp from the top.
        val iconX = if (isRed) 9f * density else containerW - 9f * density - size
        val iconY = 6f * density
        icon.setBounds(iconX.toInt(), iconY.toInt(), (iconX + size).toInt(), (iconY + size).toInt())
        icon.draw(canvas)

        val cy = 11f * density
        val teamLabel = resources.getString(if (isRed) R.string.hud_red else R.string.hud_blue)
        val teamLabelPaint = redLabelPaint
        val teamLabelW = teamLabelPaint.measureText(teamLabel)
        val levelNum = if (isRed) state.redLevel else state.blueLevel
        // Negative levels show as Lv 0.
        val levelText = "Lv " + levelNum.coerceAtLeast(0)
        // The extra 8dp pads the pill text by 4dp on each side.
        val levelPillW = blueLabelPaint.measureText(levelText) + 8f * density
        val badgeSize = 19f * density
        val gap = 4f * density
        val pillGap = 2f * density
        val artX: Float
        val badgeX: Float
        val pillX: Float
        if (isRed) {
            artX = 44f * density
            DrawUtils.drawTextLeft(canvas, teamLabel, artX, DrawUtils.centeredBaseline(teamLabelPaint, cy), teamLabelPaint)
            badgeX = artX + teamLabelW + gap
            pillX = badgeX + badgeSize + pillGap
        } else {
            // For blue, the label is right-aligned at containerW − 44dp, so the badge and pill sit
            // to its left.
            artX = containerW - 44f * density
            DrawUtils.drawTextRight(canvas, teamLabel, artX, DrawUtils.centeredBaseline(teamLabelPaint, cy), teamLabelPaint)
            badgeX = artX - teamLabelW - gap - badgeSize
            pillX = badgeX - pillGap - levelPillW
        }

        val levelAnim = if (isRed) redLevelAnimProgress else blueLevelAnimProgress
        // save/restore brackets the badge and pill so the flash scale never reaches the score
        // drawn afterwards.
        canvas.save()
        // level-up flash — scales badge + pill and lights a bloom behind the badge
        if (levelAnim > 0f) {
            // At full progress (1), the badge and pill grow by 30%.
            val flash = 1f + levelAnim * 0.30f
            val spanLeft = minOf(badgeX, pillX)
            val spanRight = maxOf(badgeX + badgeSize, pillX + levelPillW) + spanLeft
            canvas.scale(flash, flash, spanRight / 2f, cy)
            fillPaint.color = 0xFF000000.toInt()
            val glowX = badgeSize / 2f + badgeX
            // Glow alpha scales with progress. At 1 it is 255 × 0.85 → 216, moved into the top
            // byte by shl(24), and it fades to alpha 0 at the 16dp radius.
            fillPaint.shader = RadialGradient(
                glowX, cy,
                16f * density,
                intArrayOf((255 * (0.85f * levelAnim)).toInt().shl(24) or 0xFFF4C2, 0x00FFE48A),
                null, Shader.TileMode.CLAMP,
            )
            canvas.drawCircle(glowX, cy, 16f * density, fillPaint)
            fillPaint.shader = null
        }
        // toInt() truncates, so bounds can land up to a pixel left of or above the float position.
        levelBadge.setBounds(
            badgeX.toInt(),
            (cy - badgeSize / 2f).toInt(),
            (badgeX + badgeSize).toInt(),
            (cy + badgeSize / 2f).toInt(),
        )
        levelBadge.draw(canvas)

        // Level pill
        fillPaint.color = 0x4D000000
        // The pill is 12dp high, centered on cy, with 3dp corners. Its centerX is used to center
        // the level text.
        tmpRect.set(pillX, cy - 6f * density, pillX + levelPillW, cy + 6f * density)
        canvas.drawRoundRect(tmpRect, 3f * density, 3f * density, fillPaint)
        DrawUtils.drawTextCentered(canvas, levelText, tmpRect.centerX(), DrawUtils.centeredBaseline(blueLabelPaint, cy), blueLabelPaint)
        canvas.restore()

        // Score — tweened toward the logical score
        val score = if (isRed) animatedRedScore else animatedBlueScore
        // roundToLong rounds the tweened value, so 149.6 shows as 150 during a tween.
        val scoreStr = score.roundToLong().formatScore()
        // The score sits in a 16dp box starting 22.5dp from the top, below the label row centered
        // at 11dp. It is aligned to the label's x.
        val sy = DrawUtils.baselineInBox(scorePaint, 22.5f * density, 16f * density)
        if (isRed) {
            DrawUtils.drawTextLeft(canvas, scoreStr, artX, sy, scorePaint)
        } else {
            DrawUtils.drawTextRight(canvas, scoreStr, artX, sy, scorePaint)
        }
    }

    companion object {
        /**
         * This is an Int, so BAR_HEIGHT_DP * density becomes a Float.
         */
        private const val BAR_HEIGHT_DP = 40
        private const val CENTER_WIDTH_DP = 80f
        private const val CENTER_SKEW_DP = 10f

        /**
         * Stops at 0, 0.6 and 1 feed GradientFactory at the angles passed in from onDraw.
         */
        private val redGradient = gradientStopsOf(
            0xFF5A0622.toInt() to 0f,
            0xFFC3123B.toInt() to 0.6f,
            0xFFFF2D55.toInt() to 1f,
        )
        private val blueGradient = gradientStopsOf(
            0xFF06124A.toInt() to 0f,
            0xFF1B4FD8.toInt() to 0.6f,
            0xFF2F7BFF.toInt() to 1f,
        )
        /**
         * The shine starts partly opaque at 0, reaches alpha 0 by 0.45, and stays clear to the
         * end.
         */
        private val SHINE_GRADIENT = gradientStopsOf(
            0x38FFFFFF.toInt() to 0f,
            0x00FFFFFF to 0.45f,
            0x00FFFFFF to 1f,
        )
    }
}

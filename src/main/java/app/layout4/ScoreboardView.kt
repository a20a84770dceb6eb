/*
 * Draws a fixed-size result card with a dark cut-corner background, an outcome headline with a cup
 * or handshake icon, two team panels side by side and a footer with a countdown and a progress
 * bar. The panel geometry is repeated in onLayout, onDraw and dispatchDraw. Each panel sits at x =
 * i*155+12 dp and y = 71 dp and is 147 dp wide, and the 18 or 23 dp score height shifts everything
 * below it, so these three methods must change together. onDraw paints the background, the
 * headline, the panel headers and the medal. super.dispatchDraw then draws the child views, and
 * the player list is painted over them last. Callers set state and call updateTimer to refresh the
 * footer.
 */
package app.layout4

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import android.widget.FrameLayout
import app.badge2.AvatarPalette
import app.badge2.DrawUtils
import app.badge2.IconShadowShape
import app.badge2.LayeredShapeDrawable
import app.badge2.PathRecorder
import app.badge2.ShadowLayer
import app.badge2.SolidFill
import app.shape.ShapeBuilder
import app.lanrerel.Outcome
import app.lanrerel.Team
import app.lanrerel.LanreRelResultUi
import java.util.Locale
import kotlin.math.ceil

class ScoreboardView(context: Context) : FrameLayout(context, null) {

    /**
     * Invoked when the close child view is tapped; a null value makes the tap do nothing.
     */
    var onClose: (() -> Unit)? = null
    /**
     * While this is null, onDraw returns before painting anything, including the background.
     */
    var state: LanreRelResultUi? = null
    /**
     * Optional layer drawn over the background and stretched to the full view bounds.
     */
    var overlay: LayeredShapeDrawable? = null
    val density = resources.displayMetrics.density
    private var statusText: String = ""
    /**
     * Starts at 1 so the footer bar is full before the first updateTimer call.
     */
    private var progress: Float = 1f
    private val helpButton: View = View(context).apply {
        setBackground(CloseButtonDrawable(this@ScoreboardView))
        contentDescription = resources.getString(R.string.bench_close)
        setOnClickListener { onClose?.invoke() }
    }
    /**
     * The list index sets each panel's horizontal position, so RED is on the left at 12 dp and
     * BLUE is on the right at 167 dp.
     */
    private val teams = listOf(ResultView(this, Team.RED), ResultView(this, Team.BLUE))
    /**
     * Uses the same point pattern as the panel outline but with eight points, so that every corner
     * is cut by 14 dp.
     */
    private val background = run {
        val cut = 14f * density
        val shape = ShapeBuilder().apply {
            point(0f, cut, 0f, 0f)
            point(1f, -cut, 0f, 0f)
            point(1f, 0f, 0f, cut)
            point(1f, 0f, 1f, -cut)
            point(1f, -cut, 1f, 0f)
            point(0f, cut, 1f, 0f)
            point(0f, 0f, 1f, -cut)
            point(0f, 0f, 0f, cut)
        }.build()
        LayeredShapeDrawable(
            shape = shape,
            layers = listOf(SolidFill(0xFF0E0A1F.toInt())),
            shadow = PathRecorder(3f * density, 0f, LayeredShapeDrawable.DEFAULT_STOPS)
        )
    }
    /**
     * Shared by every fill and stroke in both draw passes, so each use resets its shader, and the
     * stroke branch puts its style back to FILL afterwards.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val titlePaint = DrawUtils.createTextPaint(800, 10f * density, 0xFFC79BFF.toInt()).apply { letterSpacing = 0.2f }
    private val scorePaint = DrawUtils.createTextPaint(900, 21f * density, -0x1)
    private val footerPaint = DrawUtils.createTextPaint(700, 10.5f * density, 0xA6FFFFFF.toInt())
    /**
     * Both outcome icons are built once; onDraw picks one with getValue, and this map holds both
     * keys it can ask for.
     */
    private val iconMap = mapOf(
        AvatarPalette.CUP to IconShadowShape(AvatarPalette.CUP, -1, shadows),
        AvatarPalette.HANDSHAKE to IconShadowShape(AvatarPalette.HANDSHAKE, -1, shadows)
    )

    /**
     * Drawing is enabled so that onDraw runs for this ViewGroup. The layout is forced
     * left-to-right because all coordinates are measured from the left edge. Children may draw
     * outside their bounds.
     */
    init {
        setWillNotDraw(false)
        clipChildren = false
        layoutDirection = LAYOUT_DIRECTION_LTR
        addView(helpButton, LayoutParams((24f * density).toInt(), (27f * density).toInt()))
        teams.forEach { p ->
            addView(p.badge, LayoutParams((51f * density).toInt(), (57f * density).toInt()))
            p.icons.forEach { ic -> addView(ic, LayoutParams((20f * density).toInt(), (20f * density).toInt())) }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The close view is 24x27 dp, placed 12 dp in from the top-left corner.
        val edge = (12f * density).toInt()
        helpButton.layout(edge, edge, (36f * density).toInt(), (39f * density).toInt())
        teams.forEachIndexed { i, p ->
            val dx = i * 155f + 12f
            // Must match scoreFontSize in onDraw and the listTop value in dispatchDraw, because
            // the medal and the list move down with the score text height.
            val titleH = if (p.result == Result.LOSE) 18f else 23f
            // Places the 51x57 dp badge 2.5 dp inside the 56x62 dp medal that onDraw draws, which
            // centres it. The offsets dx and 71 convert panel coordinates into view coordinates.
            val ex = ((45.5f + dx + 2.5f) * density).toInt()
            val ey = ((titleH * 1.1f + 27f + 12f + 71f + 2.5f) * density).toInt()
            p.badge.layout(ex, ey, p.badge.measuredWidth + ex, p.badge.measuredHeight + ey)
            p.icons.forEachIndexed { j, ic ->
                val baseY = j * 32f + (p.getContentHeight() + 71f)
                // Works out to dx + 99 dp, so for the left panel x is 111 dp. In panel coordinates
                // this puts the icon between the name's right edge at 94 and the rank centre at
                // 129.
                val x = 147f + dx - 8f - 5f - 10f - 5f - 20f
                // A 20 dp icon runs from 4 to 24 dp inside each 28 dp row, which centres it
                // vertically on that row.
                ic.layout(
                    (x * density).toInt(), ((4f + baseY) * density).toInt(),
                    ((x + 20f) * density).toInt(), ((baseY + 24f) * density).toInt()
                )
            }
        }
    }

    /**
     * Children are measured at exactly 326 dp wide with the parent's height spec. The view itself
     * is then forced to 326 x ceil(394.3) dp, so at density 2 it is 652 x 789 px. Two 147 dp
     * panels at 12 and 167 leave 12 dp of margin on both sides.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec((326f * density).toInt(), MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
        setMeasuredDimension((326f * density).toInt(), ceil((394.3f * density).toDouble()).toFloat().toInt())
    }

    /**
     * Picks the string by the outcome's ordinal (0 red, 1 blue, 2 draw, 3 abandoned), and any
     * other ordinal throws.
     */
    fun getOutcomeLabel(col: LanreRelResultUi): String {
        val res = resources
        return res.getString(
            when (col.outcome.ordinal) {
                0 -> R.string.vb_outcome_red
                1 -> R.string.vb_outcome_blue
                2 -> R.string.vb_outcome_draw
                3 -> R.string.vb_outcome_abandoned
                else -> throw NoWhenBranchMatchedException()
            }
        )
    }

    fun getScoreText(col: LanreRelResultUi): String {
        // A positive barWidth is formatted with US digits into the target string; zero or a
        // negative value falls back to the generic subtitle.
        return if (col.barWidth > 0) {
            resources.getString(R.string.vb_burst_target_reached, String.format(Locale.US, "%d", col.barWidth))
        } else {
            resources.getString(R.string.vb_result_subtitle)
        }
    }

    fun updateTimer(diff: Long, targetTimeFloat: Int?) {
        // Ceiling division by 1000 that is clamped at zero, so 1500 gives 2, 1000 gives 1 and any
        // negative diff gives 0. The plural form is chosen from this count.
        var ms = ((diff + 999L) / 1000L).toInt()
        if (ms < 0) ms = 0
        val formattedCount = String.format(Locale.US, "%d", ms)
        val quantity = resources.getQuantityString(R.plurals.vb_invite_waiting_minutes, ms, formattedCount)
        // A positive total in seconds is shown as m:ss, so 125 gives "2:05". A null, zero or
        // negative total uses the shorter waiting text.
        val text = if (targetTimeFloat != null && targetTimeFloat > 0) {
            val totalSec = if (targetTimeFloat >= 0) targetTimeFloat else 0
            val minutes = totalSec / 60
            val seconds = totalSec % 60
            val timeFormatted = String.format(Locale.US, "%d:%02d", minutes, seconds)
            resources.getString(R.string.vb_invite_missions_remaining, quantity, timeFormatted)
        } else {
            resources.getString(R.string.vb_result_waiting, quantity)
        }
        statusText = text
        // The bar fills in proportion to diff over 8000, so 4000 gives half a bar, and 8000 or
        // more fills it.
        progress = (diff.toFloat() / 8000L).coerceIn(0f, 1f)
        invalidate()
    }

    /**
     * super.dispatchDraw runs first, so the list drawn here lies on top of the badges, icons and
     * close view.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        teams.forEachIndexed { i, p ->
            val x = (i * 155f + 12f) * density
            val y = density * 71f
            // Teams with no match are skipped before save, so every save is paired with a restore.
            val df = p.match ?: return@forEachIndexed
            val panelW = 147f * density
            canvas.save()
            canvas.translate(x, y)
            // The team's path object is reused on each draw, so it is cleared before the outline
            // is filled again.
            p.path.reset()
            val cut = 10f * density
            // Panel outline with the top-left and bottom-right corners cut off
            ShapeBuilder().apply {
                point(0f, 0f, 0f, cut)
                point(0f, cut, 0f, 0f)
                point(1f, 0f, 0f, 0f)
                point(1f, 0f, 1f, -cut)
                point(1f, -cut, 1f, 0f)
                point(0f, 0f, 1f, 0f)
            }.build().fillPath(RectF(0f, 0f, panelW, density * 282.3f), p.path)
            canvas.clipPath(p.path)

            // Uses the same vertical offset as medalTop in onDraw. The list section starts below
            // the score text and its 12 dp gap.
            val listTop = ((if (p.result == Result.LOSE) 18f else 23f) * 1.1f + 27f + 12f) * density
            val topPlayer = df.star
            // The 26 dp emblem is drawn only for a winning panel that has a star player. It is
            // centred horizontally and spans from 13 dp above listTop to 6 dp below it.
            if (p.result == Result.WIN && topPlayer != null) {
                val centerX = panelW / 2f
                val halfTrophy = 26f * density / 2f
                p.emblem.setBounds(
                    (centerX - halfTrophy).toInt(), (listTop - 13f * density).toInt(),
                    (centerX + halfTrophy).toInt(), (6f * density + listTop).toInt()
                )
                p.emblem.draw(canvas)
            }

            val nameY = 67f * density + listTop
            // A null or blank name is drawn at half-transparent white using the fallback string,
            // and the result is ellipsized to 130 dp.
            val name = topPlayer?.name?.takeUnless { it.isBlank() }
            p.headlinePaint.color = if (name == null) 0x80FFFFFF.toInt() else -1
            val nameText = name ?: resources.getString(2131889815)
            val shownName = DrawUtils.ellipsize(DrawUtils.withRtlMark(nameText), p.headlinePaint, 130f * density)
            val panelCx = panelW / 2f
            DrawUtils.drawTextCentered(canvas, shownName, panelCx, DrawUtils.baselineInBox(p.headlinePaint, nameY, 15f * density), p.headlinePaint)

            // With a star player, the text shows that player's score. Without one, a fallback
            // string appears only when the match score is zero or below; otherwise this line is
            // left empty.
            val detail = when {
                topPlayer != null -> resources.getString(2131889852, Hd.B_2.g(topPlayer.score))
                df.score <= 0L -> resources.getString(2131889814)
                else -> null
            }
            if (detail != null) {
                val detailPaint = if (topPlayer == null) p.dimPaint else p.accentPaint
                DrawUtils.drawTextCentered(
                    canvas, DrawUtils.withRtlMark(detail), panelCx,
                    DrawUtils.baselineInBox(detailPaint, 16f * density + nameY, density * 11f), detailPaint
                )
            }

            val headerY = 36f * density + nameY
            val header = DrawUtils.withRtlMark(resources.getString(2131889864))
            val inset = density * 8f
            val rowRight = panelW - inset
            DrawUtils.drawTextRight(canvas, header, rowRight, DrawUtils.baselineInBox(p.mutedPaint, headerY, 11f * density), p.mutedPaint)

            // Always draws three rows. A missing supporter leaves an outlined empty slot with a
            // dash instead of being skipped.
            for (row in 0 until 3) {
                val rowTop = (row * 32f + p.getContentHeight()) * density
                val rect = p.bounds
                rect.set(inset, rowTop, rowRight, 28f * density + rowTop)
                val player = df.supporters.getOrNull(row)
                val centerY = rect.centerY()
                if (player == null) {
                    fillPaint.shader = null
                    fillPaint.style = Paint.Style.STROKE
                    fillPaint.strokeWidth = density * 1f
                    fillPaint.color = 0x1AFFFFFF
                    // Pulls the stroke in by half its width so the 1 dp outline stays inside the
                    // row rect.
                    val halfStroke = 0.5f * density
                    canvas.drawRect(
                        rect.left + halfStroke, rect.top + halfStroke,
                        rect.right - halfStroke, rect.bottom - halfStroke, fillPaint
                    )
                    fillPaint.style = Paint.Style.FILL
                    val centerX = rect.centerX()
                    val metrics = p.footerPaint.fontMetrics
                    val textY = centerY - (metrics.ascent + metrics.descent) / 2f
                    p.footerPaint.textAlign = Paint.Align.CENTER
                    canvas.drawText("\u2014", centerX, textY, p.footerPaint)
                    // footerPaint belongs to the team object, so its alignment is put back to LEFT
                    // after centring the dash.
                    p.footerPaint.textAlign = Paint.Align.LEFT
                } else {
                    fillPaint.shader = null
                    fillPaint.color = 0x0FFFFFFF
                    canvas.drawRect(rect, fillPaint)
                    val rank = String.format(Locale.US, "%d", row + 1)
                    // The rank number is centred 10 dp in from the row's right edge.
                    DrawUtils.drawTextCentered(canvas, rank, rect.right - cut, DrawUtils.centeredBaseline(p.tagPaint, centerY), p.tagPaint)
                    val points = Hd.B_2.g(player.score)
                    val pad = 5f * density
                    DrawUtils.drawTextLeft(canvas, points, rect.left + pad, DrawUtils.centeredBaseline(p.hintPaint, centerY), p.hintPaint)
                    val nameRight = rect.right - 45f * density
                    // The name fills the space between the end of the points text plus a 5 dp gap
                    // and a point 45 dp in from the right edge. That 45 dp leaves room for the
                    // rank and the child icon.
                    val nameMaxW = nameRight - (p.hintPaint.measureText(points) + (pad + rect.left) + pad)
                    val playerName = DrawUtils.withRtlMark(player.name ?: "")
                    DrawUtils.drawTextRight(
                        canvas, DrawUtils.ellipsize(playerName, p.valuePaint, nameMaxW), nameRight,
                        DrawUtils.centeredBaseline(p.valuePaint, centerY), p.valuePaint
                    )
                }
            }
            canvas.restore()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // With no state, the whole frame stays blank, including the background and footer.
        val st = state ?: return
        val cxFull = width.toFloat()
        background.setBounds(0, 0, width, height)
        background.draw(canvas)
        overlay?.let {
            it.setBounds(0, 0, width, height)
            it.draw(canvas)
        }
        val cx = cxFull / 2f
        val scoreText = getScoreText(st)
        DrawUtils.drawTextCentered(canvas, scoreText, cx, DrawUtils.baselineInBox(titlePaint, density * 16f, 11f * density), titlePaint)
        val outcomeText = DrawUtils.withRtlMark(getOutcomeLabel(st))
        val outcomeW = scorePaint.measureText(outcomeText)
        val iconW = 28f * density
        val gap = density * 8f
        // Text, gap and icon are centred as one group. For example, 100 px of text with an 8 px
        // gap and a 28 px icon starts the group 68 px left of centre.
        val startX = cx - (gap + outcomeW + iconW) / 2f
        val scoreY = density * 47f
        DrawUtils.drawTextLeft(canvas, outcomeText, startX, DrawUtils.centeredBaseline(scorePaint, scoreY), scorePaint)
        // A red or blue outcome shows the cup; every other outcome shows the handshake.
        val iconType = if (st.outcome == Outcome.RED || st.outcome == Outcome.BLUE) AvatarPalette.CUP else AvatarPalette.HANDSHAKE
        val icon = iconMap.getValue(iconType)
        val ix = startX + outcomeW + gap
        val halfIcon = iconW / 2f
        icon.setBounds(ix.toInt(), (scoreY - halfIcon).toInt(), (ix + iconW).toInt(), (scoreY + halfIcon).toInt())
        icon.draw(canvas)

        teams.forEachIndexed { i, p ->
            val x = (i * 155f + 12f) * density
            val y = 71f * density
            val df = p.match ?: return@forEachIndexed
            val panelW = 147f * density
            canvas.save()
            canvas.translate(x, y)
            // p.glow is optional and drawn before the clip, so it is not trimmed to the cut
            // corners.
            p.glow?.setBounds(0, 0, panelW.toInt(), (density * 282.3f).toInt())
            p.glow?.draw(canvas)
            p.path.reset()
            val cut = 10f * density
            // Panel outline with the top-left and bottom-right corners cut off
            ShapeBuilder().apply {
                point(0f, 0f, 0f, cut)
                point(0f, cut, 0f, 0f)
                point(1f, 0f, 0f, 0f)
                point(1f, 0f, 1f, -cut)
                point(1f, -cut, 1f, 0f)
                point(0f, 0f, 1f, 0f)
            }.build().fillPath(RectF(0f, 0f, panelW, density * 282.3f), p.path)
            canvas.clipPath(p.path)

            // The label is chosen by result ordinal, and ordinal 3 shows the literal "0".
            val badgeLabel = when (p.result.ordinal) {
                0 -> resources.getString(R.string.vb_team_winner)
                1 -> resources.getString(R.string.vb_team_loser)
                2 -> resources.getString(R.string.vb_team_crown)
                3 -> "0"
                else -> throw NoWhenBranchMatchedException()
            }
            val badgeText = DrawUtils.withRtlMark(badgeLabel)
            // The badge is 16 dp wider than its text, sits flush with the panel's top-right corner
            // and is 17 dp tall, so its text is centred at 8.5 dp.
            val badgeTextW = density * 16f + p.captionPaint.measureText(badgeText)
            fillPaint.shader = null
            // A first-ordinal result takes the team colour. The second ordinal uses faint white,
            // and any other ordinal uses a translucent purple.
            fillPaint.color = when (p.result.ordinal) {
                0 -> if (p.red) 0xFFFF2D55.toInt() else 0xFF2F7BFF.toInt()
                1 -> 0x24FFFFFF
                else -> 0x59C79BFF
            }
            canvas.drawRect(panelW - badgeTextW, 0f, panelW, density * 17f, fillPaint)
            p.captionPaint.color = if (p.result == Result.LOSE) 0xB3FFFFFF.toInt() else -1
            DrawUtils.drawTextCentered(canvas, badgeText, panelW - badgeTextW / 2f, DrawUtils.centeredBaseline(p.captionPaint, density * 8.5f), p.captionPaint)

            val subtitle = DrawUtils.withRtlMark(resources.getString(if (p.red) R.string.vb_team_red else R.string.vb_team_blue))
            val subtitleW = p.subtitlePaint.measureText(subtitle)
            val subtitleY = 17.5f * density
            val textLeft = density * 8f
            DrawUtils.drawTextLeft(canvas, subtitle, textLeft, DrawUtils.centeredBaseline(p.subtitlePaint, subtitleY), p.subtitlePaint)

            // A 15 dp square mark is placed 4 dp after the subtitle text and centred on the same
            // line.
            val checkLeft = 4f * density + (subtitleW + textLeft)
            val halfCheck = 7.5f * density
            p.rim.setBounds(checkLeft.toInt(), (subtitleY - halfCheck).toInt(), (15f * density + checkLeft).toInt(), (halfCheck + subtitleY).toInt())
            p.rim.draw(canvas)

            val scoreBig = Hd.B_2.Y(df.score)
            // This value must match titleH in onLayout and listTop in dispatchDraw. Changing it
            // alone misaligns the badge and the list against the medal.
            val scoreFontSize = if (p.result == Result.LOSE) 18f else 23f
            DrawUtils.drawTextLeft(canvas, scoreBig, textLeft, DrawUtils.baselineInBox(p.scorePaint, density * 27f, scoreFontSize * 1.1f * density), p.scorePaint)

            val medalLeft = 45.5f * density
            val medalTop = (scoreFontSize * 1.1f + 27f + 12f) * density
            p.background.setBounds(
                medalLeft.toInt(),
                medalTop.toInt(),
                (56f * density + medalLeft).toInt(),
                (62f * density + medalTop).toInt()
            )
            p.background.draw(canvas)
            canvas.restore()
        }

        // Centre line of the footer strip. It lies 17/2 dp below 363.3 dp, which is under the
        // panels' bottom edge at 353.3 dp.
        val statusY = density * 17f / 2f + 363.3f * density
        // Prefixed with a right-to-left mark
        val footerText = "\u200f" + statusText
        val footerW = footerPaint.measureText(footerText)
        val barW = density * 64f
        val barGap = density * 6f
        // The bar, the 6 dp gap and the text are centred together as one group.
        val statusX = cx - (footerW + barGap + barW) / 2f
        fillPaint.shader = null
        fillPaint.color = 0x26FFFFFF
        val halfBar = density * 1.5f
        val barTop = statusY - halfBar
        val barRight = statusX + barW
        val barBottom = halfBar + statusY
        // A 64x3 dp track is drawn first, and the filled part is painted over it.
        canvas.drawRect(statusX, barTop, barRight, barBottom, fillPaint)
        if (progress > 0f) {
            // The colour is set to opaque black so that the paint's alpha does not dim the
            // gradient shader.
            fillPaint.color = -0x1000000
            val fillRight = statusX + barW * progress
            // The gradient spans only the filled width, so the full red-to-blue range shows
            // whatever the progress value.
            fillPaint.shader = LinearGradient(statusX, 0f, fillRight, 0f, 0xFFFF2D55.toInt(), 0xFF2F7BFF.toInt(), Shader.TileMode.CLAMP)
            canvas.drawRect(statusX, barTop, fillRight, barBottom, fillPaint)
            // The shader is cleared because fillPaint is reused in later passes.
            fillPaint.shader = null
        }
        val textX = barGap + barRight
        val metrics = footerPaint.fontMetrics
        // Shifts the baseline by half of ascent plus descent, which centres the text's glyph box
        // on statusY.
        val textY = statusY - (metrics.ascent + metrics.descent) / 2f
        footerPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(footerText, textX, textY, footerPaint)
    }

    companion object {
        /**
         * The companion value is ready before instance properties are initialised, which lets
         * iconMap use these shadows.
         */
        val shadows = listOf(ShadowLayer(0f, 0f, 8f, 0xCCFFC850.toInt()))
    }
}

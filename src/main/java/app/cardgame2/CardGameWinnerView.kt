/*
 * Draws a game-result card over a dimmed scrim in three passes: drawBelow blits a cached bitmap of
 * the card background and its column or row panels, then the pulsing glow ovals; drawContent draws
 * the title, the team columns or solo ranking rows on top; drawAbove adds the lobby countdown bar
 * and a pulsing border. Every piece is placed by a string key in the inherited frames map, so a
 * missing key just skips that piece. advance feeds the shared time and drives the opening spring
 * that scales the card. Text labels and the background bitmap are built on first use, and nothing
 * in this class clears them.
 */
package app.cardgame2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import app.cards2.CardGradients
import app.cards2.CardLabel
import app.cards2.CardShadow
import app.cards2.CardTextStyle
import app.cards2.ShapeKit
import app.cards2.TextStyles
import app.cardgame.core.ZoneRanges
import app.layout.CardFrame
import animation.Easing
import animation.SpringSimulation
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sin

class CardGameWinnerView(activity: Activity) : ScrimOverlayView(activity) {

    /**
     * While null, drawContent returns at once and drawBelow builds no background, so nothing but
     * the scrim and progress-free parts appear.
     */
    var model: CardGameWinnerModel? = null

    /**
     * Multiplies dp sizes for radii, insets and text; label bakes it into each style the first
     * time that style is used.
     */
    var scale = 1f

    /**
     * Its position is the card's scale factor; advance restarts it from 0.92 towards 1 whenever
     * its target is not 1.
     */
    val pulse = SpringSimulation(0.5f, 0.68f)

    val glowPaint=Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Each oval is filled with its gradient in dp space, at the shared pulsing alpha set in
     * drawBelow.
     */
    val glows=ArrayList<Pair<CardFrame,RadialGradient>>()

    override val scrimColor: Long get() = 0x9E020605L

    /**
     * When true, drawAbove skips the pulsing border; the glow ovals in drawBelow still pulse.
     */
    var reduced=false


    // Cached static layer: shadow, card fill and highlight panels
    var cachedBitmap: Bitmap? = null

    override fun close() {
        super.close()

        // Parks the spring at the starting scale and resets the view scale so a closed view is not
        // left shrunk.
        pulse.snapTo(0.92f, 0f)
        scaleX = 1f
        scaleY = 1f

    }

    /**
     * The close button is the only hit target, reported under the id "close".
     */
    override val items: List<Pair<String, CardFrame>> get() =
        listOfNotNull(frames["button.close.touch"]?.let { Pair("close", it) })

    /**
     * Hands the distance from openY to lastY and a 250 ms duration, stretched by motionScale, to
     * the easing helper.
     */
    override fun openProgress(): Float = Easing.progressOf(lastY - openY, motionScale * 250L)

    override val bounds2: CardFrame? get() = frames["card"]

    /**
     * Top-left of the cached bitmap in dp; drawBelow multiplies by density to place it.
     */
    var cachedX = 0f
    var cachedY=0f
    /**
     * Draws in team mode for every kind except the two solo kinds, which instead list up to four
     * ranking rows.
     */
    override fun drawContent(canvas: Canvas) {
        val m = model ?: return

        // Title
        frames["kicker"]?.let {
          val color=0xFFF7DC9CL
            drawText(canvas, TextStyles.uiWinnerKicker, color, context.getString(2131886455), it)
        }
        frames["title.crown"]?.let { painter.drawBadgeIcon(canvas, it) }
        frames["title.text"]?.let { drawText(canvas, TextStyles.uiWinnerTitle, 0xFFFFFFFFL, getTitle(m), it) }
        frames["button.close"]?.let { painter.drawCloseButton(canvas, it) }

        if (m.kind != CardRow.SOLO && m.kind != CardRow.SOLO_OTHER) {
            val tie = m.kind == CardRow.TIE
            // A tie marks both columns as winners; see highlightKeys.
            for ((key, win) in highlightKeys(m)) {
                val f = frames[key] ?: continue
                val us = key == "col.us"
                val team = if (us) m.us else m.them
                val score = if (us) m.usScore else m.themScore
                frames["$key.tag"]?.let {
                    // The tag text is picked tie first, then win, then the remaining case, so a
                    // tie never shows a win or loss tag.
                    val tag = if (tie) 2131886461 else if (win) 2131886462 else 2131886460
                    val r = 14f * scale
                    val r2 = 10f * scale
                    painter.frameRect(it)
                    // Rounded on the top-right and bottom-left corners only
                    val path = Path()
                    // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left;
                    // at scale 1 this gives 14 dp at top-right and 10 dp at bottom-left.
                    path.addRoundRect(painter.frameRect(it), floatArrayOf(0f, 0f, r, r, 0f, 0f, r2, r2), Path.Direction.CW)
                    if (win) {
                        ShapeKit.applyFill(painter.fillPaint, ShapeKit.createShader(CardGradients.gradientDownSilver, painter.frameRect(it)))
                    } else {
                        painter.fillPaint.shader = null
                        painter.fillPaint.color = 0x1FFFFFFF
                    }
                    canvas.drawPath(path, painter.fillPaint)
                    // The shared fill paint is cleared so later fills do not inherit the silver
                    // gradient.
                    painter.fillPaint.shader = null
                    val color=if (win) 0xFF1B1408L else 0xBFFFFFFFL
                    drawText(canvas, TextStyles.tagHbD10Line12, color, context.getString(tag), it)
                }
                // The side label sits 22 dp (times scale) below the column top, one uiWinnerNA12
                // line tall.
                drawText(
                    canvas, TextStyles.uiWinnerNA12,
                    if (us) 0xFF3AD1B8L else 0xFFFF8F6BL,
                    context.getString(if (us) 2131886485 else 2131886484),
                    CardFrame(f.left, f.top + 22f * scale, f.width, (TextStyles.uiWinnerNA12.line * scale).toDouble())
                )
                frames["$key.value"]?.let {
                    val scoreTextColor=4282244247L
                    // A losing score is drawn into an offscreen layer at alpha 0xCC; a win leaves
                    // restore at -1 so the restore below is skipped.
                    val restore = if (!win) canvas.saveLayerAlpha(painter.frameRect(it), 0xCC) else -1
                    // Positive scores get a plus sign and the score color, e.g. 12 becomes "+12";
                    // negatives keep their minus and zero prints "0".
                    drawText(
                        canvas,
                        if (win) TextStyles.uiWinnerScoreSolo34 else TextStyles.uiWinnerScore26,
                        if (score > 0) scoreTextColor else if (score < 0) 0xFFFF6B72L else 0xB2FFFFFFL,
                        if (score > 0) "+$score" else "$score",
                        it
                    )
                    if (restore >= 0) canvas.restoreToCount(restore)
                }
                for (i in 1 downTo 0) { // rightmost photo first
                    frames["$key.photo.$i"]?.let {
                        // A team with fewer than two people yields null here, giving a null avatar
                        // key and an empty name.
                        val p = team.getOrNull(i)
                        // The last flag is true only for a losing column in a game that is not a
                        // tie.
                        painter.drawAvatarCircle(canvas, it, photo(p?.avatarKey), if (win) 0xFFF7DC9CL else 0x40FFFFFFL, if (win) 3f else 2f, !win && !tie)
                        frames["$key.crown.$i"]?.let { c -> painter.drawBadgeIcon(canvas, c) }
                        frames["$key.name.$i"]?.let {
                            drawText(
                                canvas,
                                TextStyles.uiWinnerName,
                                if (win) 0xFFFFFFFFL else 0x9EFFFFFFL,
                                p?.name.orEmpty(),
                                it
                            )
                        }
                    }
                }
            }
        } else {
            // Only the first four entries are shown, and a row needs both its row and photo frames
            // or it is skipped.
            for ((i, entry) in m.ranking.take(4).withIndex()) {
                val (person, points) = entry
                val row = frames["row.$i"] ?: continue
                val photoFrame = frames["row.$i.photo"] ?: continue
                if (i == 0) {
                    // Leader row: gold ring, crown, score after the start inset, name ending before the photo
                    painter.drawAvatarCircle(canvas, photoFrame, photo(person.avatarKey), 0xFFF7DC9CL, 3f)
                    frames["row.0.crown"]?.let { painter.drawBadgeIcon(canvas, it) }
                    val gap = 10f
                    // The name ends 14 dp (4 + 10, times scale) left of the photo; e.g. photo left
                    // 300 at scale 1 gives nameEnd 286.
                    val nameEnd = photoFrame.left.toFloat() - 4f * scale - gap * scale
                    val start = ZoneRanges.zoneA[1] * scale + row.left.toFloat()
                    val scoreLabel = label(TextStyles.uiWinnerLeaderScore)
                    scoreLabel.setColor(if (points > 0) 0xFF3DDC97L else if (points < 0) 0xFFFF6B72L else 0xB2FFFFFFL)
                    // drawTextLine returns the drawn width, which shrinks the room left for the
                    // name.
                    val scoreWidth = painter.drawTextLine(
                        canvas, scoreLabel, if (points > 0) "+$points" else "$points",
                        start, row.centerY.toFloat(), row.width.toFloat()
                    )
                    val nameLabel = label(TextStyles.uiWinnerLeaderName)
                    nameLabel.setColor(0xFFFFFFFFL)
                    // The name's maximum width is what lies between the score and nameEnd; e.g.
                    // start 40, nameEnd 286, score width 30 and gap 10 leave 206 dp.
                    painter.drawRightAlignedText(
                        canvas, nameLabel, person.name,
                        nameEnd, row.centerY.toFloat(), nameEnd - start - scoreWidth - gap * scale
                    )
                    // Skips the rank number and the plain avatar drawn for the other rows.
                    continue
                }
                // The rank number is centered in a 14 dp box whose right edge sits zoneB[1] (times
                // scale) in from the row's right edge.
                val rankEnd = row.right.toFloat() - ZoneRanges.zoneB[1] * scale
                val rankWidth = scale * 14f
                drawText(
                    canvas, TextStyles.uiWinnerRank, 0x9EFFFFFFL, (i + 1).toString(),
                    CardFrame((rankEnd - rankWidth).toDouble(), row.top, rankWidth.toDouble(), row.height)
                )
                painter.drawAvatarCircle(canvas, photoFrame, photo(person.avatarKey))
                // Other rows keep a single 10 dp gap between name and photo.
                val nameEnd = photoFrame.left.toFloat() - scale * 10f
                val start = ZoneRanges.zoneB[1] * scale + row.left.toFloat()
                val scoreLabel = label(TextStyles.uiWinnerRowScore)
                scoreLabel.setColor(if (points > 0) 0xFF3DDC97L else if (points < 0) 0xFFFF6B72L else 0xB2FFFFFFL)
                val scoreWidth = painter.drawTextLine(
                    canvas, scoreLabel, if (points > 0) "+$points" else "$points",
                    start, row.centerY.toFloat(), row.width.toFloat()
                )
                val nameLabel = label(TextStyles.uiWinnerRowName)
                nameLabel.setColor(0xFFFFFFFFL)
                painter.drawRightAlignedText(
                    canvas, nameLabel, person.name,
                    nameEnd, row.centerY.toFloat(), nameEnd - start - scoreWidth - 10 * scale
                )
            }
        }
    }

    /**
     * Last frame time passed to advance, in ms; drives the border and glow phases.
     */
    var time = 0f
    /**
     * Clock compared with lobbyAtMs; can be replaced so the countdown follows server time.
     */
    var serverNow: () -> Long = { System.currentTimeMillis() }

    /**
     * Pairs each column key with whether it is highlighted: us unless the kind is LOSE, them only
     * on TIE or LOSE, so a tie highlights both.
     */
    private fun highlightKeys(m: CardGameWinnerModel) = listOf(
        "col.us" to (m.kind != CardRow.LOSE),
        "col.them" to (m.kind == CardRow.TIE || m.kind == CardRow.LOSE),
    )

    override fun drawAbove(canvas: Canvas) {
        frames["progress"]?.let { bar ->
            val m = model
            val lobbyAt = m?.lobbyAtMs
            if (m != null && lobbyAt != null) {
                // Remaining part of the 8 s countdown, shrinking towards the right edge
                val f = ((lobbyAt - serverNow()).toFloat() / 8000L).coerceIn(0f, 1f)
                val r = (bar.height / 2).toFloat()
                painter.fillRoundRect(canvas, bar, 0x47D6A557L, r)
                // The filled part is anchored at the bar's right edge and skipped when empty,
                // leaving only the track.
                if (f > 0f) {
                    val width = bar.width * f
                    painter.drawGradientRoundRect(
                        canvas, CardFrame(bar.right - width, bar.top, width, bar.height), CardGradients.gradientDownSilver, r
                    )
                }
            }
        }

        if (!reduced) {
            // Border alpha pulses on a 3.2 s loop
            val card = frames["card"] ?: return
            // phase runs 0 to 1 over 3200 ms and pulse swings 0 to 1, scaling the color's own
            // alpha 0x59 (89) between 0.6 and 0.8, i.e. about 53 to 71.
            val phase = (time % 3200f) / 3200f
            val pulse = 0.5f + 0.5f *sin(phase* 6.2831855f)
            strokePaint.apply { strokeWidth = 1f
                color = 0x59F7DC9C
                alpha = (alpha * (0.6f + (0.8f - 0.6f) * pulse)).toInt().coerceAtMost(255) }
            // Inset by 0.5 on each side so the 1-wide stroke stays inside the card edge.
            canvas.drawRoundRect(
                card.left.toFloat() + 0.5f, card.top.toFloat() + 0.5f, card.right.toFloat() - 0.5f, card.bottom.toFloat() - 0.5f,
                22f * scale, 22f * scale, strokePaint
            )
        }
    }

    /**
     * Builds the background bitmap on the first draw that has both a model and a card frame, then
     * reuses it every frame.
     */
    override fun drawBelow(canvas: Canvas) {
        var bitmap = cachedBitmap
        if (bitmap == null) {
            val m = model
            val card = frames["card"]
            if (m != null && card != null) {
                // Snap the cached layer to whole pixels, with room around the card for the shadow
                val left = floor(density * (card.left.toFloat() - 44f)) / density
                val top = floor(density * (card.top.toFloat() - 44f)) / density
                // Width is measured from the snapped left so the 44 dp right margin is kept; the
                // 70.4 dp bottom margin leaves room for the shadow's offset and blur. Both are at
                // least 1 px so createBitmap never gets a zero size.
                val width = ceil(density * (card.right.toFloat() + 44f - left)).toInt().coerceAtLeast(1)
                val height = ceil(density * (card.bottom.toFloat() + 70.4f - top)).toInt().coerceAtLeast(1)
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val cardCanvas = Canvas(bitmap)
                // Scaling to density and shifting by the snapped corner lets the dp frames be
                // drawn as-is into the bitmap.
                cardCanvas.scale(density, density)
                cardCanvas.translate(-left, -top)
                val corner = scale * 22f
                painter.drawLayers(
                    cardCanvas, card, corner,
                    listOf(CardShadow(0f, scale * 18f, scale * 40f, 0x8C000000L)), false
                )
                painter.drawGradientRoundRect(cardCanvas, card, CardGradients.cardFill, corner)
                painter.drawGradientRoundRect(cardCanvas, card, CardGradients.cardSheen, corner)
                painter.strokeRoundRect(cardCanvas, card, 0x59F7DC9CL, corner, 1f)
                val panelCorner = scale * 14f
                if (m.kind != CardRow.SOLO && m.kind != CardRow.SOLO_OTHER) {
                    // Winning columns get the gradient and a stroke, the others a plain dim fill
                    for ((key, win) in highlightKeys(m)) {
                        val f = frames[key] ?: continue
                        if (win) {
                            painter.drawGradientRoundRect(cardCanvas, f, CardGradients.gradientDownGray, panelCorner)
                            painter.strokeRoundRect(cardCanvas, f, 0xB2F7DC9CL, panelCorner, 1.5f)
                        } else painter.fillRoundRect(cardCanvas, f, 0x0AFFFFFFL, panelCorner)
                    }
                } else {
                    frames["row.0"]?.also {
                        painter.drawGradientRoundRect(cardCanvas, it, CardGradients.gradientDownGray, 14f * scale)
                        painter.strokeRoundRect(cardCanvas, it, 0xB2F7DC9CL, 14f * scale, 1.5f)
                    }
                    // Rows 1 to 3 get a dim fill with a smaller 12 dp corner than the leader row's
                    // 14 dp.
                    for (i in 1 until 4) frames["row.$i"]?.run { painter.fillRoundRect(cardCanvas, this, 0x0AFFFFFFL, 12f * scale) }
                }
                cachedBitmap = bitmap
                cachedX = left
                cachedY = top
            } else {
                bitmap = null
            }
            // Without a model or card nothing is drawn this frame, and the build is retried on the
            // next one.
            if (bitmap == null) return
        }
        // The bitmap is already in pixels, so only its position is multiplied by density; the
        // glows are then drawn in dp under a density scale.
        canvas.drawBitmap(bitmap, density * cachedX, density * cachedY, null)
        val save = canvas.save()
        canvas.scale(density, density)
        // A 2400 ms sine mapped to 0.55 to 1.0, so the glow alpha moves between 140 and 255.
        val glow = (sin(time * 6.2831855f / 2400f) * 0.5f + 0.5f) * 0.45f + 0.55f
        glowPaint.alpha = (255 * glow).toInt()
        for ((frame, gradient) in glows) {
            glowPaint.shader = gradient
            canvas.drawOval(frame.left.toFloat(), frame.top.toFloat(), frame.right.toFloat(), frame.bottom.toFloat(), glowPaint)
        }
        canvas.restoreToCount(save)
    }

    /**
     * One label per text style, created at the scale in effect when that style is first requested.
     */
    val textPaints = HashMap<CardTextStyle, CardLabel>()

    /**
     * The color is set on every call because a label is shared by all text using the same style.
     */
    fun drawText(canvas: Canvas, spec: CardTextStyle, color: Long, text: String, frame: CardFrame) {
        val paint = label(spec)
        paint.setColor(color)
        painter.drawCenteredText(canvas, paint, frame, text)
    }

    /** Label for [spec] scaled by [scale], cached per style. */
    fun label(spec: CardTextStyle): CardLabel = textPaints.getOrPut(spec) {
        // Size and line height are multiplied by scale, e.g. size 16 at scale 1.25 becomes 20.
        CardLabel(spec.copy(size = spec.size * scale, line = spec.line * scale), 0xFFFFFFFFL)
    }

    /**
     * Returns false while hidden, otherwise true after updating time, scale and the superclass.
     */
    override fun advance(now: Float): Boolean { if (!showing) return false
        // Spring the card from 0.92 to 1 when it opens
        if (pulse.target != 1f) { pulse.snapTo(0.92f, now); pulse.setTarget(1f, now) }
        time = now
        val card = frames["card"]
        if (card != null) {
            // The pivot is the card center in pixels, so scaling keeps the card centered.
            pivotX = density * card.centerX.toFloat()
            pivotY = density * card.centerY.toFloat()
            // A motionScale of zero or less turns the spring off and shows the card at full size.
            val s = if (motionScale <= 0f) 1f else pulse.positionAt(now)
            scaleX = s
            scaleY = s
        }
        super.advance(now)
        return true
    }



    /**
     * Maps kind ordinals 0 to 5 to title strings; ordinal 1 formats the first two "us" names into
     * an inner string first, and ordinal 5 uses the leader's name, with missing names as empty
     * strings.
     */
    fun getTitle(m: CardGameWinnerModel): String {
        // Branches follow the declaration order of CardRow
        return when (m.kind.ordinal) {
            0 -> context.getString(2131886463)
            1 -> context.getString(2131886459, context.getString(2131886457, m.us.getOrNull(0)?.name.orEmpty(), m.us.getOrNull(1)?.name.orEmpty()))
            2 -> context.getString(2131886456)
            3 -> context.getString(2131886464)
            4 -> context.getString(2131886458)
            5 -> context.getString(2131886459, m.ranking.firstOrNull()?.first?.name.orEmpty())
            else -> throw NoWhenBranchMatchedException()
        }
    }
    /**
     * Shared stroke paint whose width, color and alpha drawAbove sets again each frame.
     */
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

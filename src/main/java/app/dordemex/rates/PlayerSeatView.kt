/*
 * Paints one player's seat badge onto a canvas from a map of named part frames, in a fixed order:
 * the avatar disc with its team ring and offline overlay, a status tag, a score chip, a turn timer
 * chip, the player's cards mid-flip, and the name plate with its score line. The setters for the
 * avatar, shown score, timer and reservation clock skip unchanged values and otherwise call
 * thawCache. Every box shares one paint and one scratch rect, so each part sets bounds4 before its
 * shadow and fill. Any part whose frame key is absent from values is skipped.
 */
package app.dordemex.rates

import com.solvifen.app.R
import app.cardgame.core.CardPodModel
import app.cardgame.core.CardPodLabel
import app.cardgame.core.ArchiveViewModel
import app.cardgame.core.CardRow
import app.cardgame.core.CanvasDrawer
import app.cardgame.core.DisplayMode
import app.cardgame.core.PresenceStatus
import app.cardgame.core.ReservedState
import app.cardgame.core.ScoreSign
import app.cardgame.core.TeamSide
import app.cardgame.core.LantaRenFragment
import app.cards.CardParser
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.CardTextStyle
import app.cards2.DigitText
import app.cards2.IconType
import app.cards2.Shadow5
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import app.cards2.ShapeKit
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.shake.Analytics
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import animation.PhaseOffsets
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max

/**
 * One player's seat badge — avatar, status tag, score, turn timer, cards and
 * name plate — drawn straight onto the canvas from the resolved part frames.
 */
internal class PlayerSeatView(
    activity: Activity,
    private val cache: CardBitmapCache,
) : CachedDrawView(activity, null) {

    /**
     * The player to draw; drawContent draws nothing while it is null, and assigning it does not
     * call thawCache as the other setters do.
     */
    var player: CardPodModel? = null

    /** The avatar picture; a new one is turned into a shader once, here. */
    var avatar: Bitmap? = null
        set(value) {
            // Identity check: handing in the same bitmap object again skips rebuilding the shader
            // and the redraw.
            if (value === field) return

            field = value

            // CLAMP on both axes repeats edge pixels, though drawContent scales the picture to
            // cover the whole disc anyway.
            avatarShader = if (value != null) BitmapShader(value, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) else null

            thawCache()
        }

    private var avatarShader: BitmapShader? = null

    /** The timer chip's remaining whole seconds, or null to hide the chip. */
    private var seconds: Int? = null
    /**
     * Switches the timer chip to its alert fill and ink; it changes only together with seconds,
     * through setTimer.
     */
    private var urgent = false

    /** The score delta shown when the player has no score label, or null to
     *  show none. */
    var shownScore: Int? = null
        set(value) {
            if (value == field) return

            field = value

            thawCache()
        }

    /** The reservation clock in seconds, or negative while unset. */
    private var reserved = -1L

    /** The per-frame draw paints — built once, mutated per draw, never
     *  allocated on the draw path. */
    private val paint5 = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Scratch rect shared by every box, shadow and bitmap; drawBackground reads it, so it must
     * already hold the box before that call.
     */
    private val bounds4 = RectF()

    private val clipPath = Path()

    /**
     * Reused each draw to place the avatar shader.
     */
    private val matrix = Matrix()

    /** The shadow painter behind every box in this badge; see [drawBackground]. */
    private val iconRenderer = ShadowDrawer()

    private fun drawBackground(canvas: Canvas, shadow: List<Shadow5>, cornerRadius: Float) {
        iconRenderer.draw(canvas, paint5, bounds4, cornerRadius, shadow, 1f)
    }

    //
    // The resolved per-part rects of this frame, plus the per-card flip phase
    // (empty when no card is flipping).
    //

    var values: Map<String, CardFrame> = emptyMap()

    private var revealScales = FloatArray(0)

    private val nameText = CardLabel(TextStyles2.uiBold12Line16, 0xFFFF_FFFFL)

    private val bonusText = CardLabel(TextStyles2.numExtraBold12Line14, 0xB2FF_FFFFL)

    private val labelText = CardLabel(TextStyles2.uiExtraBold10Point5Line17, 0xFFFF_FFFFL)

    private val reservedText = CardLabel(TextStyles2.uiBold12Line16, 0xFF06_2A22L)

    private val deltaText = CardLabel(TextStyles2.numExtraBold12Line14, 0xB2FF_FFFFL)

    /**
     * drawScore picks between these two by the label's tone.
     */
    private val textBright = CardLabel(Analytics.styleFor(ScoreSign.PLAIN), 0xFFFF_FFFFL)

    private val textMuted = CardLabel(Analytics.styleFor(ScoreSign.MUTED), 0x9EFF_FFFFL)

    /**
     * Its digits are set on each draw from seconds; clockText below is rebuilt only in
     * setReserved.
     */
    private val timerText = DigitText(TextStyles2.numExtraBold12Line20, 0xFF1B_1408L)

    private val clockText = DigitText(TextStyles2.uiExtraBold10Point5Line17, 0xFF2A_1206L)

    /** The reserved tag's label; its first character decides which side the clock goes on. */
    private val displayName = activity.getString(R.string.player_name, "").trim().toString()

    /**
     * Width of one space in the tag's label style, used as the gap between the reserved label and
     * its clock.
     */
    private val spaceWidth = TextStyles.measureWidth(TextStyles2.uiExtraBold10Point5Line17, " ")

    private var rtl = false

    /**
     * Runs once; an empty label leaves rtl false, so the clock follows the text.
     */
    init {
        if (displayName.isNotEmpty()) {
            val direction = Character.getDirectionality(displayName[0])

            // Either right-to-left class on the first character puts the clock before the label in
            // drawContent.
            rtl = direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
        }
    }

    /**
     * The avatar frame is required: without it nothing is drawn, not even tags or cards. Parts
     * drawn later paint over earlier ones where their frames overlap.
     */
    override fun drawContent(canvas: Canvas) {
        val player = player ?: return

        val window = values["avatar"] ?: return

        val centerX = window.centerX.toFloat()
        val centerY = window.centerY.toFloat()
        val radius = window.width.toFloat() / 2f

        paint5.style = Paint.Style.FILL

        val shader = avatarShader
        val avatar = avatar

        // Without both a picture and its shader, the disc gets a flat fill instead.
        if (shader != null && avatar != null) {
            // Scale the picture to cover the disc, centred on it.
            val scale = maxOf(
                window.width.toFloat() / avatar.width,
                window.height.toFloat() / avatar.height,
            )

            // Example: a 62×62 disc and a 100×50 picture give scale max(0.62, 1.24) = 1.24, so the
            // picture becomes 124×62 and, centred on the disc, overhangs by 31 on each side.
            matrix.setScale(scale, scale)
            matrix.postTranslate(
                centerX - avatar.width * scale / 2f,
                centerY - avatar.height * scale / 2f,
            )

            shader.setLocalMatrix(matrix)

            // The shader supplies the pixels; this colour's full alpha keeps them unfaded.
            paint5.color = -0x1000000
            paint5.shader = shader
        } else {
            paint5.shader = null
            paint5.color = -0xddddcd
        }

        canvas.drawCircle(centerX, centerY, radius, paint5)

        // Cleared before stroking, otherwise the ring would be painted with the picture.
        paint5.shader = null
        paint5.style = Paint.Style.STROKE
        paint5.strokeWidth = 2f
        paint5.color = when (player.team) {
            TeamSide.US -> 0xFF3A_D1B8L
            TeamSide.OPP -> 0xFFFF_8F6BL
            TeamSide.NONE -> 0x59FF_FFFFL
        }.toInt()

        // A 2-wide stroke is centred on its path, so radius minus 1 keeps the ring inside the
        // disc's edge.
        canvas.drawCircle(centerX, centerY, radius - 1.0f, paint5)

        paint5.style = Paint.Style.FILL

        // AWAY darkens the disc too; only OFFLINE shows the network icon, an away player who is me
        // gets no icon, and other away players get the bot icon.
        val offline = player.presence == PresenceStatus.OFFLINE || player.presence == PresenceStatus.AWAY

        if (offline) {
            paint5.color = 0x8C06_0C0AL.toInt()

            canvas.drawCircle(centerX, centerY, radius, paint5)

            val icon = if (player.presence == PresenceStatus.OFFLINE) {
                IconType.WIFI
            } else if (player.me) {
                null
            } else {
                IconType.BOT
            }

            if (icon != null) {
                // The icon keeps 24/62 of the disc width, e.g. 24 at 62 wide and 12 at 31.
                val icon5 = window.width.toFloat() / 62f * 24f

                CardIcons.drawIcon(canvas, icon, centerX - icon5 / 2f, centerY - icon5 / 2f, icon5, paint5, Color.WHITE)
            }
        }

        (values["tag"])?.let { frame ->
            val tag = player.tag

            if (tag != null) {
                // Each tag maps to a fill and a text ink; CardRow's fill is ignored because it is
                // painted with a gradient below.
                val (background, foreground) = when (tag) {
                    LantaRenFragment -> 0xFF3A_D1B8L to 0xFF06_2A22L

                    DisplayMode -> 0xFF3A_4743L to 0xFFFF_FFFFL

                    CardRow -> 0L to 0xFF1B_1408L

                    CanvasDrawer -> 0xFF3D_DC97L to 0xFF06_2A1BL

                    ArchiveViewModel -> 0xFF3A_4743L to 0xFFFF_FFFFL

                    is ReservedState -> 0xFFFF_8F6BL to 0xFF2A_1206L
                }

                val left = frame.left.toFloat()
                val top = frame.top.toFloat()
                val width = frame.width.toFloat()
                val height = frame.height.toFloat()
                val down = 9f

                // Kotlin index assignment on RectF calls set(left, top, right, bottom).
                bounds4[left, top, frame.right.toFloat()] = frame.bottom.toFloat()

                // The shadow goes down first so the box is painted on top of it.
                drawBackground(canvas, ShadowPresets.shadowHairline, down)

                if (tag == CardRow) {
                    ShapeKit.applyShader(paint5, ShapeKit.createShader(TextStyles.gradientDownRoseAlt, bounds4))
                } else {
                    paint5.color = background.toInt()
                }

                canvas.drawRoundRect(bounds4, down, down, paint5)

                // Cleared so the CardRow gradient does not leak into later fills.
                paint5.shader = null

                labelText.setColor(foreground)

                // Example: width 100, label 40, space 3, clock 27 make a 70-wide group starting at
                // left+15; left-to-right puts the clock at left+58, right-to-left puts the clock
                // at left+15 and the label at left+45.
                if (tag is ReservedState) {
                    labelText.setText(displayName, width)

                    // Label and clock are centred together; the clock leads in right-to-left text.
                    var glyphLeft = left + (width - (labelText.textWidth + spaceWidth + clockText.measuredWidth)) / 2f

                    val clockLeft: Float

                    if (rtl) {
                        clockLeft = glyphLeft

                        glyphLeft = glyphLeft + clockText.measuredWidth + spaceWidth
                    } else {
                        clockLeft = glyphLeft + labelText.textWidth + spaceWidth
                    }

                    labelText.drawText(canvas, glyphLeft, top, labelText.textWidth, height)

                    clockText.drawDigits(canvas, clockLeft, top, clockText.measuredWidth, height)
                } else if (tag == LantaRenFragment && player.me) {
                    val pad = 8f

                    reservedText.setText(player.name, width - pad * 2f)

                    reservedText.drawText(canvas, left + pad, top, width - pad * 2f, height)
                } else {
                    // Other tags show a fixed localised status string across the whole tag width.
                    val label = when (tag) {
                        LantaRenFragment -> context.getString(R.string.status_server_based)

                        DisplayMode -> context.getString(R.string.status_company)

                        ArchiveViewModel -> context.getString(R.string.random_match)

                        CanvasDrawer -> context.getString(R.string.status_compressed)

                        CardRow -> context.getString(R.string.status_memory_bank)

                        is ReservedState -> displayName
                    }

                    labelText.setText(label, width)

                    labelText.drawText(canvas, left, top, width, height)
                }
            }
        }

        (values["score"])?.let { frame ->

            val label = player.label
            // Copied to a local so the mutable nullable property can be smart-cast below.
            val shownScore = shownScore

            // The chip appears if either value exists; a label wins over the delta.
            if (label != null || shownScore != null) {
                val background = 0xFF3A_4743L

                val left = frame.left.toFloat()
                val top = frame.top.toFloat()
                val width = frame.width.toFloat()
                val height = frame.height.toFloat()
                val down = 9f

                bounds4[left, top, frame.right.toFloat()] = frame.bottom.toFloat()

                drawBackground(canvas, ShadowPresets.shadowHairline, down)

                paint5.color = background.toInt()

                canvas.drawRoundRect(bounds4, down, down, paint5)

                val pad = 3f

                if (label != null) {
                    drawScore(canvas, label, left + pad, top, width - pad * 2f, height)
                } else if (shownScore != null) {
                    val color = when {
                        shownScore > 0 -> 0xFF3D_DC97L
                        shownScore < 0 -> 0xFFFF_6B72L
                        else -> 0xB2FF_FFFFL
                    }

                    deltaText.setColor(color)

                    // Positive values get a plus sign, negatives already carry the minus, and zero
                    // shows as 0 in the neutral ink, e.g. 5 → "+5", -3 → "-3".
                    deltaText.setText(if (shownScore > 0) "+$shownScore" else shownScore.toString(), width - pad * 2f)

                    deltaText.drawText(canvas, left + pad, top, width - pad * 2f, height)
                }
            }
        }

        (values["secs"])?.let { frame ->
            val seconds = seconds

            // A null count hides the chip; urgent swaps both the fill and the digit colour.
            if (seconds != null) {
                val background = if (urgent) 0xFFFF_5A4EL else 0xFFF7_DC9CL

                val left = frame.left.toFloat()
                val top = frame.top.toFloat()
                val width = frame.width.toFloat()
                val height = frame.height.toFloat()
                val down = 10f

                bounds4[left, top, frame.right.toFloat()] = frame.bottom.toFloat()

                drawBackground(canvas, ShadowPresets.shadowHairline, down)

                paint5.color = background.toInt()

                canvas.drawRoundRect(bounds4, down, down, paint5)

                val color = if (urgent) 0xFFFF_FFFFL else 0xFF1B_1408L

                timerText.paint.color = color.toInt()

                timerText.setValue(seconds)

                timerText.drawDigits(canvas, left, top, width, height)
            }
        }

        // Reset after the box fills, whose colours may carry partial alpha, so card bitmaps draw
        // fully opaque and without a shader.
        paint5.shader = null
        paint5.alpha = 255

        // A card is drawn only if a frame named rev.<index> exists for its position.
        player.side.forEachIndexed { index, seatCard ->
            (values["rev.$index"])?.let { frame ->
                val phase = if (index in revealScales.indices) revealScales[index].toDouble() else 1.0
                // The face replaces the back once the phase reaches PhaseOffsets.DEFAULT_RATIO; a
                // card without a code always shows its back.
                val reveal = seatCard.code != null && (phase >= 1.0 || phase >= PhaseOffsets.DEFAULT_RATIO)
                // The flip: the open face turns edge-on at the midpoint,
                // 1 → 0 → 1.
                val squeeze = if (seatCard.code != null && !(phase >= 1.0)) {
                    // Example: phase 0.25 gives |cos(π/4)| ≈ 0.71; near 0.5 the width falls only
                    // to REST_EPSILON, so the scale never reaches zero.
                    max(PhaseOffsets.REST_EPSILON, abs(cos(phase * Math.PI))).toFloat()
                } else {
                    1.0f
                }

                val width = frame.width.toFloat()
                // Saved so the squeeze applies to this card and its shadow only, not to later
                // cards or the plate.
                val save = canvas.save()

                // Squeezes horizontally about the frame centre, so the card narrows toward its
                // middle.
                canvas.scale(squeeze, 1f, frame.centerX.toFloat(), frame.centerY.toFloat())

                val card = seatCard.code?.let { CardParser.parseCard(it) }

                // An unparsable code also falls back to the back bitmap.
                val bitmap = if (reveal && card != null) {
                    cache.renderCard(card, width, seatCard.doubled, 4)
                } else {
                    cache.backBitmap(width)
                }

                // The card's shadow, drawn around it when the cache has one.
                cache.shadowBitmap(width, CardSize.FAN)?.let { shade ->
                    val fan5 = 26f

                    // The shadow rect grows by fan5 beyond the frame on every side.
                    bounds4[frame.left.toFloat() - fan5, frame.top.toFloat() - fan5, frame.right.toFloat() + fan5] = frame.top.toFloat() + frame.height.toFloat() + fan5

                    canvas.drawBitmap(shade, null, bounds4, paint5)
                }

                // Reset to the card frame after the shadow borrowed bounds4.
                bounds4[frame.left.toFloat(), frame.top.toFloat(), frame.right.toFloat()] = frame.bottom.toFloat()

                canvas.drawBitmap(bitmap, null, bounds4, paint5)

                canvas.restoreToCount(save)
            }
        }

        (values["plate"])?.let { frame ->
            val background = 0xD106_100DL

            val left = frame.left.toFloat()
            val top = frame.top.toFloat()
            val down = 11f

            bounds4[left, top, frame.right.toFloat()] = frame.bottom.toFloat()

            drawBackground(canvas, ShadowPresets.shadowHairline, down)

            paint5.color = background.toInt()

            canvas.drawRoundRect(bounds4, down, down, paint5)

            // Teamless players get no stripe; otherwise a 2-tall band along the plate's bottom
            // edge is clipped to its rounded corners.
            if (player.team != TeamSide.NONE) {
                val save = canvas.save()

                val clipPath = clipPath

                clipPath.reset()

                clipPath.addRoundRect(bounds4, down, down, Path.Direction.CW)

                canvas.clipPath(clipPath)

                paint5.color = (if (player.team == TeamSide.US) 0xFF3A_D1B8L else 0xFFFF_8F6BL).toInt()

                canvas.drawRect(bounds4.left, bounds4.bottom - 2f, bounds4.right, bounds4.bottom, paint5)

                // Removes the clip before the name and score are drawn.
                canvas.restoreToCount(save)
            }

            (values["plate.name"])?.let { rect ->
                val width = rect.width.toFloat()

                // The name is fitted to the plate.name rect width.
                nameText.setText(player.name, width)

                nameText.drawText(canvas, rect.left.toFloat(), rect.top.toFloat(), width, rect.height.toFloat())
            }

            // Local copy for the smart cast in the bonus branch.
            val bonus = shownScore

            val rect = (values["plate.score"])

            if (rect != null) {
                val label = player.label

                if (label != null) {
                    drawScore(canvas, label, rect.left.toFloat(), rect.top.toFloat(), rect.width.toFloat(), rect.height.toFloat())

                    // Leaves drawContent outright; since the plate is drawn last, this only skips
                    // the bonus, so a label wins over it as in the score chip.
                    return
                }
            }

            // Without a plate.score frame neither the label nor the bonus is drawn.
            if (rect != null && bonus != null) {
                val color = when {
                    bonus > 0 -> 0xFF3D_DC97L
                    bonus < 0 -> 0xFFFF_6B72L
                    else -> 0xB2FF_FFFFL
                }

                bonusText.setColor(color)

                bonusText.setText(if (bonus > 0) "+$bonus" else bonus.toString(), rect.width.toFloat())

                bonusText.drawText(canvas, rect.left.toFloat(), rect.top.toFloat(), rect.width.toFloat(), rect.height.toFloat())
            }
        }
    }

    /** Draws one score label in the ink of its tone; muted labels use the
     *  muted text style. */

    private fun drawScore(canvas: Canvas, label: CardPodLabel, x: Float, y: Float, w: Float, h: Float) {
        // Only MUTED uses the muted style; the ink below is picked separately for each of the five
        // tones.
        val text = if (label.tone == ScoreSign.MUTED) textMuted else textBright

        val color = when (label.tone) {
            ScoreSign.PLAIN -> 0xFFFF_FFFFL
            ScoreSign.WARN -> 0xFFF7_DC9CL
            ScoreSign.MUTED -> 0x9EFF_FFFFL
            ScoreSign.GOOD -> 0xFF3D_DC97L
            ScoreSign.BAD -> 0xFFFF_6B72L
        }

        text.setColor(color)

        text.setText(label.text, w)

        text.drawText(canvas, x, y, w, h)
    }

    /** Updates the turn timer chip; redraws only on a change. */
    fun setTimer(urgent: Boolean, seconds: Int?) {
        // Both values must match to skip; a null seconds stored here hides the chip on the next
        // draw.
        if (seconds == this.seconds && urgent == this.urgent) return

        this.seconds = seconds
        this.urgent = urgent

        thawCache()
    }

    /** Sets the reservation clock, shown as minutes:seconds on the reserved tag. */
    fun setReserved(reserved: Long) {
        // An unchanged value skips both the text rebuild and the redraw.
        if (reserved == this.reserved) return

        this.reserved = reserved

        val clock = clockText
        // Negative values, including the unset -1, show as 0:00.
        val seconds = reserved.coerceAtLeast(0L)

        // The text is rebuilt only when beginIfChanged returns true for this value.
        if (clock.beginIfChanged(1, seconds)) {
            // Minutes are written unpadded; e.g. 125 seconds gives "2" here.
            clock.appendInt((seconds / 60).toInt())

            val start = clock.length
            val chars = clock.chars

            chars[start] = ':'

            val secs = (seconds % 60).toInt()

            // Seconds always take two digits, made by adding the code of '0', so 125 gives ":05"
            // and the full text "2:05".
            chars[start + 1] = (secs / 10 + 48).toChar()
            chars[start + 2] = (secs % 10 + 48).toChar()

            clock.length = start + 3

            // Width measured over exactly the written characters; drawContent uses it to centre
            // the label and clock together.
            clock.measuredWidth = clock.paint.measureText(chars, 0, start + 3)
        }

        thawCache()
    }

    companion object {
        /**
         * JvmField exposes the style as a plain static field.
         */
        @JvmField
        val uiExtraBold11Line14 = CardTextStyle(11f, 800, "ui", 14f, 48)
    }
}

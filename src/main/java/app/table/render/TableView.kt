/*
 * Draws a card-table lobby and turns taps on it into table actions. Every frame comes from the
 * renderer's `elements` map under string keys such as "seat.X.avatar", and every text size is
 * multiplied by its `scale`. `drawContent` paints the logo, the wordmark, each seat (empty or
 * occupied) and the center buttons. The one `fillPaint` and `strokePaint` are reused across
 * shapes, so shaders and path effects are cleared after use. Touch handling records the key under
 * the finger on ACTION_DOWN and acts on ACTION_UP only if `findTouchTarget` still returns that
 * key, choosing the action from the table's `LobbyStatus`.
 */
package app.table.render

import com.solvifen.app.R
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.MotionEvent
import app.cardgame.LobbyStatus
import app.cardgame2.ButtonStyle
import app.cardgame2.WindowPainter
import app.cards2.CardLabel
import app.cards2.CardTextStyle
import app.cards2.IconType
import app.cards2.ShadowPresets
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.chat2.ColorSpec
import app.layout.CardFrame
import app.layout.Seat
import app.dordemex.rates.CachedDrawView
import kotlin.math.max

class TableView(val state: TableRenderer) : CachedDrawView(state.activity, null) {
    /**
     * Key hit on ACTION_DOWN, or null when no press is in progress; `onTouchEvent` returns whether
     * it is set.
     */
    var pressedKey: String? = null
    val drawer = WindowPainter()
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * Reused on every draw to map the logo bitmap onto the logo frame.
     */
    val scaleMatrix = Matrix()

    override fun drawContent(canvas: Canvas) {
        val table = state.table ?: return
        val drawer = drawer
        val scale = state.scale

        // Logo mark
        val logo = state.elements["logo"]
        val bitmap = state.bitmap
        if (logo != null && bitmap != null) {
            // The glow reaches 1.4 widths from the center, e.g. a 50-wide logo gets a 70 radius,
            // 45 beyond its edge.
            val glowRadius = logo.width.toFloat() * 1.4f
            drawer.fillPaint.shader = RadialGradient(
                    logo.centerX().toFloat(), logo.centerY().toFloat(), glowRadius,
                    intArrayOf(0x40F7DC9C, 0x00000000), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            canvas.drawCircle(logo.centerX().toFloat(), logo.centerY().toFloat(), glowRadius, drawer.fillPaint)
            // The corner radius is 0.26 of the width (13 for a 50-wide logo), and the shadow,
            // bitmap fill and outline all use it.
            drawer.drawLayers(canvas, logo, logo.width.toFloat() * .26f, ShadowPresets.shadowLow, false)
            // Scales first and translates after, so a 100px bitmap in a 50-wide frame is halved
            // and then moved to the frame's top-left.
            scaleMatrix.setScale(logo.width.toFloat() / bitmap.width, logo.height.toFloat() / bitmap.height)
            scaleMatrix.postTranslate(logo.left.toFloat(), logo.top.toFloat())
            drawer.fillPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).also {
                it.setLocalMatrix(scaleMatrix)
            }
            canvas.drawRoundRect(drawer.frameRect(logo), logo.width.toFloat() * .26f, logo.width.toFloat() * .26f, drawer.fillPaint)
            // Cleared so later fills with the shared paint are not painted with the bitmap.
            drawer.fillPaint.shader = null
            drawer.strokeRoundRect(canvas, logo, 0x99F7DC9C, logo.width.toFloat() * .26f, 1f)
        }

        // Wordmark, shrunk to fit its frame
        val wordmark = state.elements["wordmark"]
        if (wordmark != null) {
            // The base style is scaled before measuring, so the fit check is in the same units as
            // the frame.
            val style = TextStyles2.uiBlack21Line28.copy(
                    size = TextStyles2.uiBlack21Line28.size * scale,
                    line = TextStyles2.uiBlack21Line28.line * scale
            )
            val measured = TextStyles.measureWidth(style, state.code)
            // Shrinks only, in proportion: text measuring 240 in a 200-wide frame gets 200/240 of
            // the size.
            val adjusted = if (measured > wordmark.width) {
                style.copy(size = style.size * wordmark.width.toFloat() / measured)
            } else {
                style
            }
            drawer.drawCenteredText(canvas, CardLabel(adjusted, 0xFFFFFFFF), wordmark, state.code)
            // The variant line, if the module names one, sits right under the wordmark.
            if (state.statusText.isNotBlank()) {
                val line = TextStyles2.uiRegular12Point5Line18Point75
                // One scaled line tall, starting at the wordmark's bottom edge.
                val sub = CardFrame(wordmark.left, wordmark.bottom(), wordmark.width, (line.line * scale).toDouble())
                drawer.drawCenteredText(canvas, CardLabel(line.copy(size = line.size * scale, line = line.line * scale), 0x9EFFFFFF), sub, state.statusText)
            }
        }

        // The empty and occupied branches are independent; each runs whenever its own elements and
        // table entry exist.
        for (seat in Seat.entries) {
            // Empty seat
            val empty = state.elements["seat.${seat}.empty"]
            if (empty != null) {
                val sitButton = state.elements["seat.${seat}.sit"]

                drawer.fillPaint.shader = null
                drawer.fillPaint.color = 0x14F7DC9C
                val centerX = empty.centerX().toFloat()
                val centerY = empty.centerY().toFloat()
                // The dashed ring is drawn at radius minus 1 so its 2-unit stroke stays inside the
                // filled disc.
                val radius = empty.width.toFloat() / 2
                canvas.drawCircle(centerX, centerY, radius, drawer.fillPaint)
                strokePaint.strokeWidth = 2f
                strokePaint.color = 0x99F7DC9C.toInt()
                // The dash on and off lengths follow `scale` (5 and 4 units), but the stroke width
                // above does not.
                strokePaint.pathEffect = DashPathEffect(floatArrayOf(5f * scale, scale * 4f), 0f)
                canvas.drawCircle(centerX, centerY, radius - 1f, strokePaint)
                // Reset because the same stroke paint draws the plus and the avatar rings next.
                strokePaint.pathEffect = null

                // Plus
                val plusSize = empty.width.toFloat() * .32f / 2
                strokePaint.strokeWidth = scale * 2.2f
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.color = 0xFFF7DC9C.toInt()
                canvas.drawLine(centerX - plusSize, centerY, centerX + plusSize, centerY, strokePaint)
                canvas.drawLine(centerX, centerY - plusSize, centerX, centerY + plusSize, strokePaint)

                // Sit button
                if (sitButton != null) {
                    drawPlate(canvas, sitButton, null)
                    drawer.drawCenteredText(
                            canvas, createText(TextStyles2.uiExtraBold13Line18Alt2, 0xFFF7DC9C), sitButton,
                            state.activity.getString(R.string.tap_to_sit)
                    )
                }
            }

            // Occupied by players
            val player = table.seats[seat] ?: continue
            val avatar = state.elements["seat.${seat}.avatar"] ?: continue

            // A ready seat (its ready mark shown) is ringed green; the viewer's own seat gold.
            val waitingForMove = player.ready && !player.readyHidden
            val isRevealed = player.me
            // When a seat is both ready and the viewer's, green wins over gold.
            strokePaint.strokeWidth = if (waitingForMove) 2.5f else if (isRevealed) 2.5f else 2f
            strokePaint.color = if (waitingForMove) 0xFF3DDC97.toInt() else if (isRevealed) 0xFFE9C27A.toInt() else 0x59FFFFFF
            // Adding half the stroke width puts the ring just outside the avatar, e.g. 48 wide
            // with 2.5 stroke gives radius 25.25.
            canvas.drawCircle(avatar.centerX().toFloat(), avatar.centerY().toFloat(), avatar.width.toFloat() / 2 + strokePaint.strokeWidth / 2, strokePaint)

            val plate = state.elements["seat.${seat}.plate"]
            if (plate != null) {
                // The viewer's plate gets the gold gradient and dark text; other plates get a dark
                // fill, a hairline outline and white text.
                drawPlate(canvas, plate, if (isRevealed) TextStyles.goldGradient else null)
                val plateName = state.elements["seat.${seat}.plate.name"]
                if (plateName != null) {
                    drawer.drawCenteredText(
                            canvas, createText(TextStyles2.uiExtraBold13Line18Alt2, if (isRevealed) 0xFF1B1408 else 0xFFFFFFFF),
                            plateName, state.names[seat] ?: ""
                    )
                }
            }

            val badge = state.elements["seat.${seat}.badge"]
            if (badge != null) {
                drawer.fillPaint.shader = null
                drawer.fillPaint.color = 0xFF0C4433.toInt()
                // A dark disc 2 units wider than the badge sits behind the check icon.
                canvas.drawCircle(badge.centerX().toFloat(), badge.centerY().toFloat(), badge.width.toFloat() / 2 + 2f, drawer.fillPaint)
                drawer.drawIconButton(canvas, badge, 0xFF3DDC97, IconType.CHECK, badge.width.toFloat() * .62f)
            }
            val crown = state.elements["seat.${seat}.crown"]
            if (crown != null) drawer.drawBadgeIcon(canvas, crown)
        }

        // Center buttons
        for ((key, pair) in TableRenderer.buttonsFor(table)) {
            val frame = state.elements[key] ?: continue
            // While waiting, the primary button is hidden and the secondary is drawn again after
            // the loop with the leave label.
            if (key == "button.primary" && TableRenderer.isWaiting(table)) continue
            val label = createText(TextStyles2.uiExtraBold15Line21, 0xFFFFFFFF)
            // Text is limited to 24 units less than the frame width.
            label.setText(context.getString(pair.second), frame.width.toFloat() - 24)
            drawer.drawButton(canvas, frame, pair.first, label, false)
        }
        if (TableRenderer.isWaiting(table)) {
            val frame = state.elements["button.secondary"] ?: return
            val label = createText(TextStyles2.uiExtraBold15Line21, 0xFFFFFFFF)
            label.setText(context.getString(R.string.leave), frame.width.toFloat() - 24)
            drawer.drawButton(canvas, frame, ButtonStyle.SECONDARY, label, false)
        }
    }

    /**
     * Returns the first hit, in order: a center button key, then "sit.X", then "seat.X". The
     * button set mirrors the drawing, so while waiting only the secondary button responds.
     */
    fun findTouchTarget(pointX: Double, pointY: Double): String? {
        val table = state.table ?: return null
        val buttonKeys = if (TableRenderer.isWaiting(table)) {
            listOf("button.secondary")
        } else {
            TableRenderer.buttonsFor(table).keys
        }
        for (key in buttonKeys) {
            if (isInside(pointX, pointY, state.elements[key])) return key
        }
        for (seat in Seat.entries) {
            val sitFrame = state.elements["seat.${seat}.sit"]
            // Grows the sit frame to at least 44 by 44 around its center, e.g. 30 by 20 becomes 44
            // by 44; larger sides are kept.
            val aroundCenter = sitFrame?.resizedAroundCenter(
                    max(sitFrame.width, 44.0), max(sitFrame.height, 44.0)
            )
            if (isInside(pointX, pointY, aroundCenter)) return "sit.$seat"
        }
        for (seat in Seat.entries) {
            if (isInside(pointX, pointY, state.elements["seat.${seat}.touch"])) return "seat.$seat"
        }
        return null
    }

    /**
     * Scales both the size and the line height, as the wordmark code does by hand.
     */
    fun createText(style: CardTextStyle, color: Long): CardLabel {
        return CardLabel(style.copy(size = style.size * state.scale, line = style.line * state.scale), color)
    }

    fun drawPlate(canvas: Canvas, frame: CardFrame, gradient: ColorSpec?) {
        // Half the height as the radius gives pill-shaped ends.
        val radius = frame.height.toFloat() / 2
        drawer.drawLayers(canvas, frame, radius, ShadowPresets.shadowHairline, false)
        if (gradient != null) drawer.drawGradientRoundRect(canvas, frame, gradient, radius)
        else drawer.fillRoundRect(canvas, frame, 0xD106100D, radius)
        if (gradient == null) drawer.strokeRoundRect(canvas, frame, 0x1FFFFFFF, radius, 1f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Divided by `density` so the point is in the same units as the frames it is compared
        // with.
        val pointX = (event.x / density).toDouble()
        val pointY = (event.y / density).toDouble()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedKey = findTouchTarget(pointX, pointY)
                // Returning false on ACTION_DOWN lets the tap pass through, and Android then sends
                // this view no more events for that gesture.
                if (pressedKey == null) return false
            }

            MotionEvent.ACTION_UP -> {
                val key = pressedKey
                pressedKey = null
                // Acts only if the release lands on the key that was pressed; sliding off cancels.
                if (key != null && key == findTouchTarget(pointX, pointY)) {
                    val table = state.table
                    val cardTable = state.state
                    if (table != null && cardTable != null) {
                        val isSitKey = key.startsWith("sit.")
                        val openSeats = table.openSeats
                        val mode = table.buttons
                        val actions = cardTable.scope
                        // Center buttons carry "button." keys; sit and seat keys go to the seat
                        // branch.
                        if (!isSitKey && !key.startsWith("seat.")) {
                            // Center buttons act by the table mode
                            when (mode) {
                                LobbyStatus.NOT_READY -> {
                                    // In this mode the primary button calls
                                    // `saveSoundSetting(true)` and any other button calls
                                    // `dismiss`.
                                    if (key == "button.primary") {
                                        cardTable.saveSoundSetting(true)
                                    } else {
                                        actions.dismiss()
                                    }
                                }

                                LobbyStatus.READY_BLOCKED -> cardTable.saveSoundSetting(false)

                                LobbyStatus.READY_TO_START -> {
                                    if (key == "button.primary") {
                                        actions.launch { actions.fetchServerTime() }
                                    } else {
                                        cardTable.saveSoundSetting(false)
                                    }
                                }

                                LobbyStatus.WAITING_FOR_SEAT -> {
                                    // Any center button sits at the first open seat; with no open
                                    // seats nothing happens.
                                    val seatNumber = openSeats.firstOrNull()
                                    if (seatNumber != null) {
                                        actions.launch { actions.sitDown(seatNumber) }
                                    }
                                }

                                LobbyStatus.COUNTDOWN -> {}
                            }
                        } else {
                            // "sit.X" and "seat.X" both yield X, which must name a `Seat` entry
                            // exactly.
                            val seat = Seat.valueOf(key.substringAfterLast('.'))
                            table.serverSeats[seat]?.let { seatNumber ->
                                if ((mode == LobbyStatus.WAITING_FOR_SEAT || mode == LobbyStatus.COUNTDOWN || !key.startsWith("seat.")) && openSeats.contains(seatNumber)) {
                                    actions.launch { actions.sitDown(seatNumber) }
                                }
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> pressedKey = null
        }
        // True only while a press is held, so after ACTION_UP or ACTION_CANCEL it is false.
        return pressedKey != null
    }

    companion object {
        @JvmStatic
        fun isInside(pointX: Double, pointY: Double, frame: CardFrame?): Boolean {
            // Edges count as inside, and a missing frame is never hit.
            return frame != null && pointX >= frame.left && pointX <= frame.right() &&
                    pointY >= frame.top && pointY <= frame.bottom()
        }
    }
}

/*
 * Draws a bidding overlay window and turns taps on it into bid choices. drawContent paints the
 * title, one tile per value in tiles, one row per entry in others (with avatar, name, and bid or
 * pass), the timer track, and the bid and pass buttons. Each piece is drawn only where frames has
 * a frame under its id. drawBelow adds the timer progress and remaining seconds. items lists the
 * tappable ids, and handleTap turns a tile tap into a new currentBid and the button taps into
 * "bid:<value>" or "pass" through onAction.
 */
package app.bridge

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import app.cardgame.CountdownTimer
import app.cardgame.core.TeamSide
import app.cardgame2.ButtonStyle
import app.cardgame2.ScrimOverlayView
import app.cards2.CardLabel
import app.cards2.DigitText
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.theme.Colors
import app.theme.Tints
import app.theme.Typography

class BiddingView(context: Context) : ScrimOverlayView(context) {
    private val titlePaint: CardLabel = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFFL)
    /**
     * Shared by all tiles; its colour is reset before each tile, so the selected tile's colour
     * does not carry over to the next one.
     */
    private val tilePaint: CardLabel = CardLabel(Typography.tileNumber, 0xFFFFFFFFL)

    // Подпись на плитке 13: всегда золотая, не зависит от того,
    // выделена ли плитка.
    val partnerPaint: CardLabel = CardLabel(Typography.tileCaption, 0xFFF7DC9CL)
    private val namePaint: CardLabel = CardLabel(Typography.playerName, 0xCCFFFFFFL)
    private val valuePaint: CardLabel = CardLabel(Typography.bidValue, 0xFFF7DC9CL)
    private val noValuePaint: CardLabel = CardLabel(Typography.passLabel, 0x9EFFFFFFL)
    val bidButtonPaint: CardLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408L)
    private val passButtonPaint: CardLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFFFFFFFFL)
    /**
     * The line height is set to 14, which matches the 14 height and the 7 offset from centre that
     * drawBelow uses.
     */
    private val timerPaint: DigitText = DigitText(
        TextStyles2.numExtraBold12Line20.copy(line = 14f),
        0xFFF7DC9CL
    )

    /**
     * The index, not the value, forms the frame id and tap id "tile.<index>".
     */
    var tiles: List<Int> = emptyList()

    // Плитки, которые можно выбрать; остальные рисуются приглушёнными.
    var availableTiles: Set<Int> = emptySet()
    var others: List<Other> = emptyList()
    var timer: CountdownTimer? = null
    var serverNow: () -> Long = { System.currentTimeMillis() }
    /**
     * Null means no tile is chosen: the bid button shows the empty label, gets a true final
     * drawButton flag and is left out of items.
     */
    var currentBid: Int? = null
    /**
     * Off by default, so tile 13 shows only its number unless this is set.
     */
    var highlightLastTile: Boolean = false

    override val bounds2: CardFrame?
        get() = frames["window"]

    override fun drawContent(canvas: Canvas) {
        val frames = this.frames
        // With no window frame nothing is drawn; every other element is skipped only when its own
        // frame is missing.
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)
        val title = frames["title"]
        if (title != null) {
            painter.drawCenteredText(canvas, titlePaint, title, context.getString(R.string.biddingTitle))
        }
        for ((i, tile) in tiles.withIndex()) {
            val bounds = frames["tile.$i"] ?: continue
            val selected = currentBid == tile
            val locked = tile !in availableTiles
            val layer = if (locked) {
                val rect = painter.frameRect(bounds)
                rect.inset(-2f, -2f)
                // 0xFF * 28 / 100 is 71, so the locked tile draws at about 28% opacity; the rect
                // grows by 2 on each side so the stroke is not clipped, and -1 marks that no layer
                // was pushed.
                canvas.saveLayerAlpha(rect, 0xFF * 28 / 100)
            } else {
                -1
            }
            if (selected) {
                painter.drawLayers(canvas, bounds, 12f, Colors.selectedTile, false)
                painter.drawGradientRoundRect(canvas, bounds, Tints.selectedTile, 12f)
                painter.strokeRoundRect(canvas, bounds, 0xFFF7DC9CL, 12f, 2f)
            } else {
                painter.fillRoundRect(canvas, bounds, 0x0FFFFFFFL, 12f)
                painter.strokeRoundRect(canvas, bounds, 0x1AFFFFFFL, 12f, 1f)
            }
            tilePaint.setColor(if (selected) 0xFFF7DC9CL else 0xFFFFFFFFL)
            // На плитке 13 рисуем две строки: само число и подпись под ним.
            // Остальные плитки — только число.
            if (highlightLastTile && tile == 13) {
                val numberHeight = Typography.tileNumber.line
                val labelHeight = Typography.tileCaption.line
                val totalHeight = numberHeight + labelHeight
                // The two lines are centred as one block: with a number line of 24 and a caption
                // line of 16, the block is 40 high and the number starts 20 above the tile centre.
                val top = bounds.centerY.toFloat() - totalHeight / 2
                val numberFrame = CardFrame(
                    left = bounds.left,
                    top = top.toDouble(),
                    width = bounds.width,
                    height = numberHeight.toDouble(),
                )
                painter.drawCenteredText(canvas, tilePaint, numberFrame, tile.toString())
                val labelFrame = CardFrame(
                    left = bounds.left,
                    top = (top + numberHeight).toDouble(),
                    width = bounds.width,
                    height = labelHeight.toDouble(),
                )
                painter.drawCenteredText(canvas, partnerPaint, labelFrame, context.getString(R.string.biddingPartnerSlot))
            } else {
                painter.drawCenteredText(canvas, tilePaint, bounds, tile.toString())
            }
            // Pops only the layer pushed for a locked tile, so the next tile draws at full
            // opacity.
            if (layer >= 0) {
                canvas.restoreToCount(layer)
            }
        }
        for ((i, o) in others.withIndex()) {
            val row = frames["other.$i"] ?: continue
            // Half the height fully rounds the row ends; a 48-high row gets radius 24.
            val radius = row.height.toFloat() / 2
            painter.fillRoundRect(canvas, row, 0x0FFFFFFFL, radius)
            painter.strokeRoundRect(canvas, row, 0x14FFFFFFL, radius, 1f)
            val photoFrame = frames["other.$i.photo"]
            if (photoFrame != null) {
                val bitmap = photo.invoke(o.person.avatarKey)
                // US and THEM get coloured rings, and NONE gets the same faint ring colour
                // as the row border.
                val ring = when (o.person.team) {
                    TeamSide.US -> 0xFF3AD1B8L
                    TeamSide.THEM -> 0xFFFF8F6BL
                    TeamSide.NONE -> 0x14FFFFFFL
                }
                painter.drawAvatarCircle(canvas, photoFrame, bitmap, ring, 1.5f)
            }
            val name = frames["other.$i.name"]
            if (name != null) {
                painter.drawRightAlignedText(
                    canvas,
                    namePaint,
                    o.person.name,
                    name.right.toFloat(),
                    name.centerY.toFloat(),
                    name.width.toFloat()
                )
            }
            val valueFrame = frames["other.$i.value"]
            if (valueFrame != null) {
                // Only null shows the pass label; any number, including 0, shows as digits.
                if (o.bid == null) {
                    painter.drawCenteredText(canvas, noValuePaint, valueFrame, context.getString(R.string.biddingPass))
                } else {
                    painter.drawCenteredText(canvas, valuePaint, valueFrame, o.bid.toString())
                }
            }
        }
        val timerFrame = frames["timer"]
        if (timerFrame != null) {
            // Only the track is drawn here; drawBelow draws the progress and seconds into the same
            // frame.
            painter.fillRoundRect(canvas, timerFrame, 0x1AFFFFFFL, 3f)
        }
        val bid = frames["button.bid"]
        if (bid != null) {
            // With currentBid 7 the label is biddingButtonFormat filled with "7"; with no bid it
            // is biddingButtonEmpty.
            val label =
                currentBid?.let { context.getString(R.string.biddingButtonFormat, it.toString()) }
                    ?: context.getString(R.string.biddingButtonEmpty)
            bidButtonPaint.setText(label, bid.width.toFloat())
            painter.drawButton(canvas, bid, ButtonStyle.PRIMARY, bidButtonPaint, currentBid == null)
        }
        val pass = frames["button.pass"]
        if (pass != null) {
            val label = context.getString(R.string.biddingPass)
            passButtonPaint.setText(label, pass.width.toFloat())
            painter.drawButton(canvas, pass, ButtonStyle.SECONDARY, passButtonPaint, false)
        }
    }

    override fun drawBelow(canvas: Canvas) {
        // Both progress and seconds are computed from one now value, so they always agree.
        val timer = this.timer ?: return
        val now = serverNow()
        val timerFrame = frames["timer"] ?: return
        painter.drawProgressBar(canvas, timerFrame, timer.progressAt(now))
        val secondsLeft = timer.remainingSecondsAt(now)
        timerPaint.setValue(secondsLeft)
        // The digits sit 10 left of the bar and are centred vertically by subtracting half of the
        // 14 height.
        timerPaint.drawDigits(
            canvas,
            timerFrame.left.toFloat() - 10f - timerPaint.measuredWidth,
            timerFrame.centerY.toFloat() - 7f,
            timerPaint.measuredWidth, 14f
        )
    }

    /**
     * Without a timer the view reports itself as not interactive.
     */
    override val isInteractive: Boolean get() = timer != null

    override fun handleTap(id: String): Boolean {
        when {
            id == "button.bid" -> {
                val bid = currentBid
                if (bid != null) {
                    // With no bid chosen, nothing is sent, but the tap still returns true as
                    // handled.
                    onAction?.invoke("bid:$bid")
                }
            }

            // The pass action's id is "pass", not "button.pass", and it matches the id that
            // items gives the pass button.
            id == "pass" -> {
                onAction?.invoke("pass")
            }

            id.startsWith("tile.") -> {
                // Ids come from items as "tile.<index>", and an index outside the list is
                // ignored.
                val tileIndex = id.removePrefix("tile.").toInt()
                val value = tiles.getOrNull(tileIndex)
                // Tapping the tile that is already selected changes nothing, and invalidateCache
                // runs only on a real change.
                if (value != null && currentBid != value) {
                    currentBid = value
                    invalidateCache()
                }
            }

            else -> return false
        }
        return true
    }

    override val items: List<Pair<String, CardFrame>> get() {
        // Locked tiles are left out of the items, so they never reach handleTap.
        val unlockedTiles = tiles.indices.filter { index -> tiles[index] in availableTiles }
        val head = unlockedTiles.mapNotNull { index ->
            val frame = frames["tile.$index"] ?: return@mapNotNull null
            Pair("tile.$index", frame)
        }
        val bid = frames["button.bid"]?.takeIf { currentBid != null }?.let { Pair("button.bid", it) }
        val pass = frames["button.pass"]?.let { Pair("pass", it) }
        // Tiles come first, then the bid button when a bid is chosen, then the pass button.
        return head + listOfNotNull(bid, pass)
    }

    companion object {
        const val STABLE = 0
    }
}

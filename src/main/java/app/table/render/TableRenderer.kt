/*
 * Acts as the lobby's game module. applyBid stores the seat layout and calls layoutElements, which
 * builds a map of frames keyed by string id for seats, logo, wordmark and buttons. It then sizes
 * the table view and arms the countdown ring on the primary button. buildScores reads those stored
 * frames back, so it gives results only after a layout pass. isThresholdReached is polled to
 * advance the ring against the clock, and most other module hooks return fixed values or do
 * nothing.
 */
package app.table.render

import com.solvifen.app.R
import app.buffer.AgeCalculator
import app.cardgame.CardLobbyModel
import app.cardgame.LobbyStatus
import cardgame.CardGameTable
import app.cardgame.core.CardSideCard
import app.cardgame.core.GameModule
import app.cardgame2.ButtonStyle
import app.cards2.CardLabel
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.geometry.frameAt
import app.geometry.frameOf
import app.geometry.unionOf
import app.hero.ImageLoader
import app.banner.HandCallbacks
import app.layout.CardFrame
import app.layout.CardPodSpec
import app.layout.Seat
import app.layout.SeatLayout
import app.layout.SeatNameLabel
import app.layout.segment.layoutSegments
import app.dordemex.rates.CachedDrawView
import app.ui.window.AgencyRowBinder
import android.app.Activity
import android.graphics.Bitmap
import android.view.View

/**
 * Lays out the lobby around the table: seat avatars and name plates, the
 * logo and wordmark, the action buttons, and the auto-start countdown ring
 * around the primary button.
 */
class TableRenderer(
    val activity: Activity,
    val bitmap: Bitmap?,
    var code: String
) : GameModule {
    var state: CardGameTable? = null

    /** The lobby whose seats and buttons are laid out. */
    var table: CardLobbyModel? = null

    /** The geometry the current layout reads. */
    var layout: SeatLayout? = null

    /** The current time in milliseconds, compared against the countdown's end. */
    var clock: () -> Long = { System.currentTimeMillis() }

    /**
     * The table view is given this renderer, and layoutElements sizes it to the whole layout on
     * every pass.
     */
    val frame = TableView(this)

    /** The countdown ring drawn around the primary button. */
    val timerView = TimerView(activity)

    /** The lobby's variant line (the game module's formatText of its variant and mode), drawn under the wordmark. */
    var statusText: String = ""

    /** Player names per seat. */
    var names: Map<Seat, String> = emptyMap()

    /** Element frames by id, rebuilt by [layoutElements]. */
    var elements: Map<String, CardFrame> = emptyMap()

    /** Text scale from the content width, clamped between 1 and the dp value of 1.25. */
    var scale: Float = 1.0f

    /**
     * Advances the countdown ring for the current time. Returns false,
     * hiding the ring, when no countdown is running.
     */
    override fun isThresholdReached(value: Float): Boolean {
        // The time is read once, so the visibility test, the progress and the label all use the
        // same instant.
        val now = clock()
        val timer = this.timerView
        val countdown = timer.timer
        // All three must hold: layoutElements armed the ring (arcBounds is set only while
        // waiting), a countdown exists, and its deadline is still ahead. Once now reaches the
        // deadline, the ring hides and the method returns false.
        if (timer.arcBounds != null && countdown != null && now < countdown.deadlineServerMs) {
            timer.visibility = View.VISIBLE
            timer.progress = countdown.progressAt(now)
            val seconds = countdown.remainingSecondsAt(now)
            // The labels are only rebuilt when the whole-second value changes.
            if (seconds != timer.displayedValue) {
                timer.displayedValue = seconds
                val string = timer.context.getString(R.string.auto_start_seconds, seconds.toString())
                // Both labels get the same text, so the digits read the same over the filled and
                // unfilled parts; the ring's frame width is passed with it.
                timer.trackColor.setText(string, timer.arcBounds!!.width.toFloat())
                timer.progressColor.setText(string, timer.arcBounds!!.width.toFloat())
            }
            timer.invalidate()
            return true
        }
        // Reached for an unarmed ring, a missing countdown, or an expired one.
        timer.visibility = View.INVISIBLE
        return false
    }

    /**
     * Gives each seated player's pod spec the scale and centre of that
     * seat's avatar frame; every other seat keeps its spec.
     */
    override fun buildScores(
        l: SeatLayout,
        map: LinkedHashMap<Seat, CardPodSpec>
    ): Map<Seat, CardPodSpec> {
        // Until a lobby is set, every spec passes through unchanged.
        val table = this.table ?: return map
        return map.mapValues { (key1, value0) ->
            var value = value0
            // Empty seats, and seats whose avatar frame is missing because no layout pass has run
            // yet, keep their incoming spec.
            if (table.seats[key1] != null) {
                val a = elements["seat.$key1.avatar"]
                if (a != null) {
                    // The avatar width is expressed in layout units; for example, a 68-wide avatar
                    // with a unit of 34 gives size 2.0.
                    val avatarScale = a.width / l.unit
                    val center = Pair(a.centerX(), a.centerY())
                    // The replacement keeps only seat, size and centre; fan, crown, plate, name
                    // and score settings are reset to off or zero.
                    value = CardPodSpec(
                        key1,
                        fan = 0,
                        crown = false,
                        tagW = null,
                        plate = false,
                        nameW = 0.0,
                        scoreW = null,
                        rev = 0,
                        revSide = false,
                        size = avatarScale,
                        center = center,
                        meScoreW = null
                    )
                }
            }
            value
        }
    }

    /**
     * The scale and animated arguments are ignored; each new layout triggers a full rebuild of the
     * element frames.
     */
    override fun applyBid(layout: SeatLayout, scale: Float, animated: Boolean) {
        this.layout = layout
        layoutElements()
    }

    /**
     * Every delta is rejected.
     */
    override fun isValidBid(delta: Float): Boolean {
        return false
    }

    /**
     * Every card gets the same constant result regardless of seat, index or progress.
     */
    override fun computeScore(seat: Seat, index: Int, card: CardSideCard, progress: Float): Float {
        return 1.0f
    }

    override fun isFinished(): Boolean {
        return false
    }

    /**
     * The ring is listed after the table view, paired with the larger number.
     */
    override fun getItems(): List<Pair<CachedDrawView, Int>> = listOf(
        Pair(frame, 30),
        Pair(timerView, 40)
    )

    /** Recomputes every element frame for the current layout and lobby, then re-arms the countdown ring. */
    fun layoutElements() {
        // Without both a layout and a lobby, the elements, view bounds and ring keep their
        // previous state.
        val layout = this.layout ?: return
        val table = this.table ?: return

        val contentWidth = layout.cardWidth
        // For example, a card width of 400 gives 1.11, 300 clamps up to 1.0, and 500 clamps down
        // to 1.25.
        this.scale = (contentWidth / 360.0).coerceIn(1.0, AgeCalculator.floatToDouble(1.25f)).toFloat()

        // Each occupied seat's name is measured once per layout pass.
        val nameLabels = table.seats.mapValues { (key1, value) ->
            if (value != null) {
                val name = names[key1] ?: ""
                SeatNameLabel(
                    TextStyles.measureWidth(TextStyles2.uiExtraBold13Line18Alt2, name),
                    value.ready && !value.readyHidden,
                    value.host
                )
            } else {
                null
            }
        }

        // While waiting, the lobby is NOT_READY, which has two buttons anyway; COUNTDOWN has none,
        // so no button frame is made.
        val buttonCount = if (isWaiting(table)) 2 else buttonsFor(table).size

        // This is the same clamped value as scale, kept as a double for the geometry below.
        val scaleSmallSeats = (contentWidth / 360.0).coerceIn(1.0, AgeCalculator.floatToDouble(1.25f))
        val linkedHashMap = LinkedHashMap<String, CardFrame>()
        val felt = layout.barBounds()
        // The felt keeps the full bar for side placement, while vertical placement uses the bar
        // inset by 5.
        val bar = layout.barBounds().inset(5.0)

        val edgeMargin = 16.0 * scaleSmallSeats
        val wordmarkHeight = TextStyles2.uiBlack21Line28.line * scaleSmallSeats
        var avatarSize = 68.0 * scaleSmallSeats
        // Shrinks the seats when the logo and wordmark would not fit between them.
        val reservedSlot = ImageLoader.fitSpan(bar, edgeMargin, avatarSize, false) - wordmarkHeight
        if (reservedSlot < 0.0) {
            // The avatar shrinks by half the shortfall, with a floor of 52. For example, 68 with a
            // slot of -20 gives 58, and with -40 it gives 48, raised to 52.
            avatarSize = maxOf(AgeCalculator.floatToDouble(52.0f), reservedSlot / 2 + avatarSize)
        }
        val seatSize = AgencyRowBinder.snapSize(avatarSize)
        // The slot is re-checked with the snapped size; the 0.01 tolerance keeps an exact fit from
        // counting as too small. The span is then recomputed with that flag.
        val stacks = ImageLoader.fitSpan(bar, edgeMargin, seatSize, false) < wordmarkHeight - 0.01
        val stackSpan = ImageLoader.fitSpan(bar, edgeMargin, seatSize, stacks)
        var logoSize = minOf(58.0 * scaleSmallSeats, stackSpan - wordmarkHeight - 8.0)
        // A logo smaller than 40 is dropped. For example, a span of 70 with a 28-high wordmark
        // leaves 34, which becomes 0.
        if (logoSize < 40.0) {
            logoSize = 0.0
        }
        // When stacking, the north seat sits at the bar top; otherwise its centre is half a seat
        // below top plus 6.
        val northY = if (stacks) bar.top + 4.0 else bar.top + 6.0 + seatSize / 2
        val southY = bar.bottom() - 6.0 - edgeMargin - seatSize / 2
        val westX = felt.left + 2.0 + seatSize / 2
        val eastX = felt.right() - 2.0 - seatSize / 2
        val sideY = (northY + southY) / 2
        val height = layout.height
        val feltBottom = layout.barBottom
        // The height is clamped to 40..48. For example, at scale 1 with 80 below the felt, min(44,
        // 64) gives 44.
        val buttonHeight = maxOf(
            AgeCalculator.floatToDouble(40.0f),
            minOf(AgeCalculator.floatToDouble(48.0f), minOf(44.0 * scaleSmallSeats, height - feltBottom - 16.0))
        )
        // The buttons sit 22 above the bottom but never closer than 8 below the felt.
        val buttonTop = maxOf(feltBottom + 8.0, height - 22.0 - buttonHeight)
        // The south seat drops into the gap between bar and buttons, by at most 12 scaled units
        // past the felt and no closer than 8 above the buttons; the lift is never negative.
        val southLift = maxOf(
            0.0,
            minOf(12.0 * scaleSmallSeats + felt.bottom(), buttonTop - 8.0) - (bar.bottom() - 6.0)
        )
        val centerX = layout.centerX

        val seatCenters = mapOf(
            Seat.N to Pair(centerX, northY),
            Seat.W to Pair(westX, sideY),
            Seat.E to Pair(eastX, sideY),
            Seat.S to Pair(centerX, southY + southLift)
        )

        val contentLeft = layout.marginX
        // This starts at the seat size and grows only from side plates; the wordmark width
        // subtracts it.
        var widestPlate = seatSize
        for ((location, label) in nameLabels) {
            val (x, y) = seatCenters.getValue(location)
            val avatarFrame = frameAt(x, y, seatSize, seatSize)
            // Empty seats are measured with the seat_empty string instead.
            val nameWidth = label?.nameWidth ?: TextWidthTable.measureWidth(
                TextStyles2.uiExtraBold13Line18Alt2,
                activity.getString(R.string.seat_empty)
            )
            // For example, at scale 1 a 50-wide name gives 70, a 20-wide name gives the minimum
            // 60, and a 100-wide name is capped at 104.
            var plateWidth = minOf(
                104.0 * scaleSmallSeats,
                maxOf(60.0 * scaleSmallSeats, (nameWidth + 20.0) * scaleSmallSeats)
            )
            // Side plates stay within twice the distance to the nearer content edge.
            if (location == Seat.W || location == Seat.E) {
                // For example, a west seat at x 40 with the content starting at 0 caps the plate
                // at 76.
                plateWidth = minOf(plateWidth, minOf(x - contentLeft, contentLeft + contentWidth - x) * 2 - 4)
                widestPlate = maxOf(widestPlate, plateWidth)
            }
            // The plate overlaps the avatar's bottom edge by 6 scaled units.
            val plateFrame = frameOf(
                x - plateWidth / 2,
                avatarFrame.bottom() - 6.0 * scaleSmallSeats,
                plateWidth,
                22.0 * scaleSmallSeats
            )
            // An empty seat gets only these two frames plus its touch target; it has no name,
            // badge or crown.
            if (label == null) {
                linkedHashMap["seat.$location.empty"] = avatarFrame
                linkedHashMap["seat.$location.sit"] = plateFrame
            } else {
                linkedHashMap["seat.$location.avatar"] = avatarFrame
                linkedHashMap["seat.$location.plate"] = plateFrame
                val padding = 20.0 * scaleSmallSeats
                // The name is inset 10 scaled units from each side of the plate.
                linkedHashMap["seat.$location.plate.name"] = frameOf(
                    10.0 * scaleSmallSeats + plateFrame.left,
                    plateFrame.top,
                    plateWidth - padding,
                    plateFrame.height
                )

                // Ready tick at the avatar's top-left corner.
                if (label.showReadyBadge) {
                    // The badge is as wide as the padding, 20 scaled units; it is shifted left by
                    // a tenth of that and down by 4% of the seat size.
                    linkedHashMap["seat.$location.badge"] = frameOf(
                        avatarFrame.left - 0.1 * padding,
                        0.04f * seatSize + avatarFrame.top,
                        padding,
                        padding
                    )
                }

                // Host crown above the avatar's top centre.
                if (label.isHost) {
                    val crown = 24.0 * scaleSmallSeats
                    // The crown's height is 0.7 of its width, and it rises 52% of its width above
                    // the avatar top.
                    linkedHashMap["seat.$location.crown"] = frameOf(
                        x - crown / 2,
                        avatarFrame.top - 0.52 * crown,
                        crown,
                        crown * 0.7
                    )
                }
            }
            // The touch target covers avatar and plate, at least 44dp each way.
            val touch = unionOf(listOf(avatarFrame, plateFrame))
            val minTouch = AgeCalculator.floatToDouble(44.0f)
            // The frame grows around its own centre only where a side is under 44; larger sides
            // stay as they are.
            linkedHashMap["seat.$location.touch"] =
                touch.resizedAroundCenter(maxOf(touch.width, minTouch), maxOf(touch.height, minTouch))
        }

        // Logo (when there is room) and wordmark stack, centred in the space between the seats.
        val stackHeight = (if (logoSize > 0.0) logoSize + 8.0 else 0.0) + wordmarkHeight
        // The stack is centred within the span, then shifted by the span's offset plus 6.
        var stackTop = (stackSpan - stackHeight) / 2 +
            (ImageLoader.fitOffset(bar, edgeMargin, seatSize, stacks) + 6.0)
        if (logoSize > 0.0) {
            linkedHashMap["logo"] = CardFrame(centerX - logoSize / 2, stackTop, logoSize, logoSize)
            stackTop = logoSize + 8.0 + stackTop
        }
        // The wordmark fills the gap between the side seat centres, less the widest plate and 24.
        val wordmarkWidth = eastX - westX - widestPlate - 24.0
        linkedHashMap["wordmark"] = CardFrame(centerX - wordmarkWidth / 2, stackTop, wordmarkWidth, wordmarkHeight)

        val buttonLeft = contentLeft + 20.0
        val buttonWidth = contentWidth - 40.0
        // One button spans the full width. Two buttons are split with weights 1 to 1.4 and a gap
        // of 10. Any other count adds no button frame.
        when (buttonCount) {
            1 -> linkedHashMap["button.primary"] = CardFrame(buttonLeft, buttonTop, buttonWidth, buttonHeight)
            2 -> linkedHashMap.putAll(
                layoutSegments(
                    buttonLeft,
                    buttonTop,
                    buttonWidth,
                    buttonHeight,
                    listOf(
                        "button.secondary" to AgeCalculator.floatToDouble(1.0f),
                        "button.primary" to AgeCalculator.floatToDouble(1.4f)
                    ),
                    AgeCalculator.floatToDouble(10.0f)
                )
            )
        }
        // This frame is added for every button count, including zero.
        linkedHashMap["bottom"] = CardFrame(buttonLeft, buttonTop, buttonWidth, buttonHeight)
        // buildScores reads the avatar frames from this map.
        this.elements = linkedHashMap

        val width = layout.width.toFloat()
        val lookupState = frame
        // The table view always covers the whole layout.
        lookupState.setBounds(0f, 0f, width, height.toFloat())
        lookupState.invalidateCache()

        // The ring is armed only while the lobby waits on its auto-start countdown.
        val ringFrame = if (isWaiting(table)) this.elements["button.primary"] else null
        val textScale = this.scale
        val timer = timerView
        timer.arcBounds = ringFrame
        val style = TextStyles2.uiExtraBold15Line21
        // Both labels are rebuilt at the current text scale; for example, scale 1.2 multiplies the
        // size and line height by 1.2.
        val scaledStyle = style.copy(size = style.size * textScale, line = style.line * textScale)
        timer.trackColor = CardLabel(scaledStyle, 4294433948L)
        timer.progressColor = CardLabel(scaledStyle, 4279964680L)
        // The labels are new, so -1 makes the next isThresholdReached set their text.
        timer.displayedValue = -1
        if (ringFrame == null) {
            timer.visibility = View.INVISIBLE
            return
        }
        // The bounds extend 4 past the button on each side, leaving room for the ring's border
        // drawn outside the button.
        timer.setBounds(
            ringFrame.left.toFloat() - 4.0f,
            ringFrame.top.toFloat() - 4.0f,
            ringFrame.right().toFloat() + 4.0f,
            ringFrame.bottom().toFloat() + 4.0f
        )
        timer.invalidateCache()
    }

    /**
     * Play requests are never handled here.
     */
    override fun tryPlay(
        code: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float,
        phase: HandCallbacks
    ): Boolean {
        return false
    }

    /**
     * Token placement does nothing.
     */
    override fun placeToken(
        code: String,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float,
        alpha: Float,
        rotation: Float
    ) {
    }

    /**
     * A fixed -1 is returned.
     */
    override fun getRatio(): Float {
        return -1.0f
    }

    /**
     * These helpers depend only on the lobby, so layoutElements and other callers share them.
     */
    companion object {
        /** True while the lobby is not ready and an auto-start time is set. */
        fun isWaiting(g: CardLobbyModel): Boolean =
            g.autoStartAtMs != null && g.buttons == LobbyStatus.NOT_READY

        /** The action buttons per lobby status: element id to style and label. */
        fun buttonsFor(g: CardLobbyModel): Map<String, Pair<ButtonStyle, Int>> =
            when (g.buttons) {
                // NOT_READY offers leave and ready.
                LobbyStatus.NOT_READY -> mapOf(
                    "button.secondary" to Pair(
                        ButtonStyle.SECONDARY,
                        R.string.btn_leave_table
                    ),
                    "button.primary" to Pair(
                        ButtonStyle.PRIMARY,
                        R.string.btn_ready
                    )
                )
                // WAITING_FOR_SEAT has a single leave button stored under the primary id but
                // styled secondary.
                LobbyStatus.WAITING_FOR_SEAT -> mapOf(
                    "button.primary" to Pair(
                        ButtonStyle.SECONDARY,
                        R.string.rec_lobby_leave
                    )
                )
                // READY_TO_START offers leave and start.
                LobbyStatus.READY_TO_START -> mapOf(
                    "button.secondary" to Pair(
                        ButtonStyle.SECONDARY,
                        R.string.rec_lobby_leave
                    ),
                    "button.primary" to Pair(
                        ButtonStyle.PRIMARY,
                        R.string.btn_start_game
                    )
                )
                // READY_BLOCKED shows only a primary blocked-ready button.
                LobbyStatus.READY_BLOCKED -> mapOf(
                    "button.primary" to Pair(
                        ButtonStyle.PRIMARY,
                        R.string.btn_ready_blocked
                    )
                )
                // COUNTDOWN has no buttons, so layoutElements adds only the bottom frame.
                LobbyStatus.COUNTDOWN -> mapOf()
            }
    }
}

package app.dordemex.rates

import android.app.Activity
import animation.Easing
import animation.Particle
import animation.StaggerLayout
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import app.cards.CardParser
import app.cards.PlayingCardView
import app.cardgame.core.CardPlayed
import app.voice.seat.BubblePosition
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import app.layout.CardFrame
import app.layout.Seat
import app.layout.SeatLayout

class CardTable(activity: Activity, cache: CardBitmapCache) : SpriteLayout(activity, cache) {

    private val slots = ArrayList<FaceState>(8)

    /** Draw order for cards: raised for each card the board takes on, so newer cards draw above older ones. */
    private var nextZ = 0

    /** Rest frames of the seats. */
    private var layout: SeatLayout? = null

    /** Scratch pose, reused for every card and frame. */
    private val pose = BubblePosition()

    // -- Collect timing --------------------

    private var collectTiming: StaggerLayout? = null

    /** Board time at which the collect started; negative while no collect runs. */
    private var collectEndMs = -1f
    private var cardStyle = CardSize.CARD
    private var scale = 1f

    /** Frame the collected cards fly to. */
    private var collectBounds: CardFrame? = null
    var onLanded: ((String) -> Unit)? = null

    private var title = ""
    private var group = ""

    fun reset() {
        // Cards taken into a collect are hidden and dropped.
        for (stale in slots) if (stale.looping) stale.source.visibility = INVISIBLE
        slots.removeAll { it.looping }
        collectEndMs = -1f
        collectTiming = null
        collectBounds = null
    }

    private var tooltipEnabled: Boolean = false

    var onCollectStarted: (() -> Unit)? = null
    var onCollected: (() -> Unit)? = null

    /** Starts the own card (seat S) flying from where it was released to its rest frame. */
    fun playOwnCard(
        code: String,
        marked: Boolean,
        centerX: Float,
        centerY: Float,
        rotation: Float,
        width: Float,
        velocityX: Float,
        velocityY: Float,
        ms: Float,
    ) {
        val layout = this.layout ?: return
        val seat = Seat.S
        val card = obtainSlot(seat, code, marked)
        val rest = layout.ringBounds(seat)
        val restWidth = rest.width.toFloat()
        // Rest height is the width times 1.4, rounded to the nearest whole; a width of 50 gives
        // 70. applyPose and the collect use the same rule.
        val restHeight = floor(1.4f * restWidth + 0.5f)
        card.mode = CardState.MINE
        card.angle = ms
        card.frames = Particle(
            centerX - restWidth / 2f,
            centerY - restHeight / 2f,
            rotation,
            width / restWidth,
            rest.left.toFloat(),
            rest.top.toFloat(),
            rest.rotation.toFloat(),
            1f,
            velocityX,
            velocityY,
            layout.unit.toFloat(),
            scale,
        )
        // Lifted 40 above the next draw order, so the own card stays over the cards taken on while
        // it flies. snapToRest lowers it back to its own priority.
        card.source.translationZ = nextZ + 40f
        card.text = ""
        advance(card, ms)
    }

    /** Moves [card] to its pose at board time [ms]; true while it is still animating. */
    fun advance(card: FaceState, ms: Float): Boolean {
        val source = card.source
        var t = ms - card.angle
        return when (card.mode) {
            CardState.MINE, CardState.RETURN -> {
                val motion = card.frames ?: return false
                val travel = motion.durationMs
                // The own card restarts its clock once it has travelled, so the settle runs from there.
                if (card.mode == CardState.MINE && !card.active && t >= travel) {
                    card.angle = ms - travel
                    card.active = true
                    card.subtitle = ""
                    t = travel
                }
                motion.computeState(t, pose)
                applyPose(source, pose)
                // Written as a negation so a NaN t keeps the card animating instead of ending it.
                if (!(t >= travel + motion.settleMs)) return true
                // A MINE card stays on the board. A RETURN card is hidden and its label is
                // reported through onLanded.
                if (card.mode != CardState.RETURN) {
                    snapToRest(card)
                    return false
                }
                source.visibility = INVISIBLE
                onLanded?.invoke(card.label)
                return false
            }
            CardState.OPPONENT -> {
                val e = card.returnArc ?: return false
                val g = Easing.easeIn
                val span = e.endMs
                val raw = Easing.progressOf(t, span)
                val p = g.transform(raw)
                // The flip takes the last fallMs of the span.
                val fallStart = span - e.fallMs
                val fp = Easing.progressOf(t - fallStart, e.fallMs)
                // Squashed vertically while it flips over.
                val squashY =
                    if (fp <= 0f || fp >= 1f) 1f
                    else max(0.02f, abs(cos(fp * PI.toFloat())))
                val width = Easing.easeBlend(e.fromScale, 1f, p)
                val x = Easing.easeBlend(e.fromX, e.toX, p)
                val y = Easing.easeBlend(e.fromY, e.toY, p)
                val rotation = Easing.easeBlend(e.fromRot, e.toRot, p)
                pose.margin = x
                pose.maxX = y
                pose.maxY = rotation
                pose.bubbleWidth = width
                pose.bubbleHeight = width * squashY
                // The face turns up halfway through the flip, at the point where the card is
                // flattest.
                source.faceUp = t >= span - e.fallMs / 2f
                applyPose(source, pose)
                if (t >= span) {
                    snapToRest(card)
                    return false
                }
                return true
            }
            CardState.REST -> false
            CardState.COLLECT -> {
                val layout = collectTiming ?: return false
                val cardFrame = collectBounds ?: return false
                val sl = this.layout ?: return false
                // Each card starts after its stagger slot.
                if (card.timeout < 0) {
                    val startAt = collectEndMs + card.slotIndex * layout.padding
                    if (ms < startAt) return true
                    card.timeout = ms
                    card.tooltip = ""
                }
                // "-" marks a card whose collect flight has finished. After that it is no longer
                // moved.
                if (card.tooltip == "-") return false
                val y = ms - card.timeout
                val raw = Easing.progressOf(y - 0 * layout.padding, layout.maxWidth)
                val p = Easing.easeOut.transform(raw)
                if (p >= 1f) {
                    card.tooltip = "-"
                }
                val rn = sl.ringBounds(card.slot)
                val width = rn.width.toFloat()
                val height = floor(width * 1.4f + 0.5f)
                val centerX = cardFrame.centerX().toFloat()
                // pose.y is the top edge, so half the height is taken off to centre the card on
                // the target frame.
                val centerY = cardFrame.centerY().toFloat() - height / 2f
                // The card shrinks to 35% of its size on the way in.
                val scaled = Easing.easeBlend(1f, 0.35f, p)
                pose.margin = Easing.easeBlend(rn.left.toFloat(), centerX - width / 2f, p)
                pose.maxX = Easing.easeBlend(rn.top.toFloat(), centerY, p)
                pose.maxY = Easing.easeBlend(rn.rotation.toFloat(), 0f, p)
                pose.bubbleWidth = scaled
                pose.bubbleHeight = scaled
                applyPose(source, pose)
                // Fades out over the last 30% of the flight.
                source.alpha = if (p < 0.7f) 1f else 1f - (p - 0.7f) / 0.3f
                if (p < 1f) return true
                return false
            }
        }
    }

    /** Puts [card] face up at its seat's rest frame. */
    fun snapToRest(card: FaceState) {
        val landed = layout?.ringBounds(card.slot) ?: return
        card.mode = CardState.REST
        val source = card.source
        source.faceUp = true
        source.alpha = 1f
        // Restores the draw order given in obtainSlot, dropping any extra lift from the flight.
        source.translationZ = card.priority.toFloat()
        source.applyTransform(
            landed.left.toFloat(),
            landed.top.toFloat(),
            landed.rotation.toFloat(),
            landed.pivotXOrCenter.toFloat(),
            landed.pivotYOrCenter.toFloat(),
            1f,
            1f,
        )
    }

    /** Binds a free card view to a new card in [seat], dropping the seat's previous card. */
    fun obtainSlot(seat: Seat, label: String, marked: Boolean): FaceState {
        // Cards returning or being collected are left alone.
        var repeat: FaceState? = null
        // Only the first matching card of the seat is dropped.
        for (s in slots) {
            if (
                s.slot == seat &&
                    s.mode != CardState.RETURN &&
                    !s.looping
            ) {
                repeat = s
                break
            }
        }
        repeat?.let {
            it.source.visibility = INVISIBLE
            slots.remove(it)
        }
        // The first sprite not bound to a card.
        val views = slots.map { it.source }.toHashSet()
        var view = 0
        // Sprites are scanned by index until one is found that no card holds.
        while (getSprite(view) in views) view++
        val first = getSprite(view)
        // Falls back to 40 when there is no layout yet.
        val faceWidth = layout?.ringBounds(seat)?.width?.toFloat() ?: 40f
        first.setCard(CardParser.parseCard(label), faceWidth, true, marked, cardStyle)
        first.dim = 0f
        first.glow = 0f
        first.lift = 0f
        first.alpha = 1f
        first.visibility = VISIBLE
        // The new state starts with the defaults of FaceState, so every field set here overrides a
        // default.
        val fresh = FaceState(first)
        fresh.slot = seat
        fresh.label = label
        // Raised so this one draws above every card beneath it.
        val priority = nextZ++
        fresh.priority = priority
        first.translationZ = priority.toFloat()
        slots.add(fresh)
        return fresh
    }

    /** The cards on the board with their seats, without those returning or being collected. */
    val cards: List<Pair<Seat, String>>
        get() {
            val live = slots.filter { it.mode != CardState.RETURN && !it.looping }
            return live.map { slot -> Pair(slot.slot, slot.label) }
        }

    /** Board time at which the running collect ends, or -1 when none runs. */
    val collectEndsAtMs: Float
        get() {
            val timing = collectTiming ?: return -1f
            var start = collectEndMs
            if (start < 0f) return -1f
            // A collected card still flying in delays the collect until it has landed.
            for (card in slots) {
                if (!card.looping) continue
                val landsAt = when (card.mode) {
                    // The own card lands after its travel and settle, and an opponent card after
                    // its easing span. Cards in other modes do not delay the collect.
                    CardState.MINE -> card.angle + (card.frames?.let { it.durationMs + it.settleMs } ?: 0f)
                    CardState.OPPONENT -> card.angle + (card.returnArc?.endMs ?: 0f)
                    else -> continue
                }
                if (landsAt > start) start = landsAt
            }
            // With padding 80, 4 cards, maxWidth 300 and a start of 1000, the collect ends at 80·3
            // + 300 + 1000 = 1540. A count of 0 adds no stagger.
            return timing.padding * max(0, timing.cardCount - 1) + timing.maxWidth + start
        }

    val collecting: Boolean
        get() = collectEndMs >= 0f

    /** Replaces the board with the cards of [trick], all at rest. */
    internal fun run(trick: List<CardPlayed>) {
        // Every card is hidden and dropped, including cards still returning or being collected.
        for (s in slots) s.source.visibility = INVISIBLE
        slots.clear()
        collectEndMs = -1f
        collectTiming = null
        collectBounds = null
        for (played in trick) snapToRest(obtainSlot(played.seat, played.code.orEmpty(), played.doubled))
    }

    companion object {
        /** Places [view] at [pose], pivoting around the card's centre. */
        @JvmStatic
        fun applyPose(view: PlayingCardView, pose: BubblePosition) {
            val width = view.widthPt
            // Same 1.4 ratio as the rest frames, so the pivot is the card's centre.
            val height = floor(1.4f * width + 0.5f)
            view.applyTransform(pose.margin, pose.maxX, pose.maxY, width / 2 + pose.margin, height / 2 + pose.maxX, pose.bubbleHeight, pose.bubbleWidth)
        }
    }
}

package app.cardgame.view

import android.app.Activity
import android.os.Build
import android.view.MotionEvent
import android.view.View
import animation.DotWaveSpec
import animation.Easing
import animation.PhaseOffsets
import animation.SpringSimulation
import com.solvifen.app.R
import app.cardgame.core.CardFace
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.PendingAction
import app.cards.CardParser
import app.cards.PlayingCardView
import app.layout.CardFrame
import app.layout.SeatLayout
import app.dordemex.rates.SpriteLayout
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sin

/**
 * The player's hand: lays the cards out in a fan, animates the deal,
 * the reveal and settling, and turns touches into card gestures.
 */
class CardTableView(
    activity: Activity,
    cardImages: CardBitmapCache,
) : SpriteLayout(activity, cardImages) {
    /** Hand geometry; null until it has been set from outside. */
    var layout: SeatLayout? = null

    /** The card states in slot order. */
    private val cardViews = ArrayList<CardMotionState>(13)

    /** Fast lookup beside [cardViews], by card code. */
    internal val viewsByCode = HashMap<String, CardMotionState>(32)

    /** Which art to paint with. */
    var cardStyle = CardSize.CARD

    /** Compact mode: changes the deal timing and the reveal form. */
    var compact = false

    var listener: PendingAction? = null

    /** The card held under the finger; it is kept on top and follows the drag. */
    var liftedCard: CardMotionState? = null

    var liftStartTime = 0f

    /** Number of face-down slots while the hand has no faces yet. */
    internal var pendingDealCount = 0

    /** Lets the next update deal again although card views already exist. */
    var needsRelayout = false

    val dealing get() = dealStartTime >= 0f

    /** The running deal animation, if any. */
    private var dealMotion: DotWaveSpec? = null
    private var dealStartTime = -1f

    /** The running deal and its start time, or null when no deal runs. */
    val dealt get() = dealMotion?.takeIf { dealStartTime >= 0f }?.let { it to dealStartTime }

    /** Added to each card's stagger index during the deal. */
    var dealPosition = 0

    /** Where the flip starts, or -1 while the hand is not flipping. */
    private var revealStartTime = -1f
    var frameTime = 0f
    var previousFrameTime = 0f
    var playStartTime = -1f
    val revealing get() = revealStartTime >= 0f
    /** The flip's timing; see [animateCard]. */
    private var revealSchedule: PhaseOffsets? = null

    var revealingCode = ""

    /** Where dealt cards fly in from. */
    var placeholder: CardFrame? = null

    /**
     * This table's gestures: what is held, dragged or picked, and which
     * cards can be played.
     */
    val gestures = HandCardDragState(this)

    private val gestureExclusion = SelectionState(gestures, resources.displayMetrics.density)

    /** Codes kept out of the hand's slots until [settled] clears them. */
    internal val pinnedCodes = HashSet<String>()
    internal var hand: List<CardFace> = emptyList()
    internal var allowsInput = false
        private set

    val cardPool = ArrayList<PlayingCardView>(13)

    val showsBacks get() = cardViews.isNotEmpty() && cardViews.all { it.isHovered }

    val handCardWidth: Float get() = layout?.avatarSize?.toFloat() ?: 0f

    /**
     * Adopts a new hand state: rebuilds the card views, starts a deal or
     * a reveal when due, and updates what can be played.
     */
    fun updateHand(
        hand: List<CardFace>,
        handSize: Int,
        legal: Set<String>,
        isMyTurn: Boolean,
        showButtons: Boolean,
        frameTime: Float,
        isControlling: Boolean,
    ) {
        this.frameTime = frameTime
        allowsInput = isControlling

        // Read before this update changes anything: the hand counts as freshly dealt only while it
        // was still waiting for faces and every card showed its back.
        val wasDealing = pendingDealCount > 0 && cardViews.all { it.isHovered }

        this.hand = hand
        // Face-down slots exist only while the hand holds no faces; once faces arrive the count
        // drops to zero.
        pendingDealCount = if (hand.isEmpty()) handSize else 0

        // Drop pins for cards that are gone for good.
        pinnedCodes.retainAll(hand.mapTo(HashSet()) { it.code })
        val selected = gestures.selectedCode

        if (selected != null && hand.none { it.code == selected }) {
            if (gestures.selectedCode == selected) gestures.selectedCode = null
            if (gestures.pendingCode == selected) gestures.pendingCode = null
        }

        // Pinned cards and the selected card get no slot.
        val visible = if (hand.isEmpty()) {
            emptyList()
        } else {
            hand.filter { it.code !in pinnedCodes && it.code != gestures.selectedCode }
        }

        val slots = if (hand.isEmpty()) {
            // Face-down slots have no card code, so each gets a "#" plus its index as a key; a
            // hand of 3 gets "#0", "#1" and "#2".
            List(pendingDealCount) { "#$it" }
        } else {
            visible.map { it.code }
        }

        // Faces that arrive while the backs are still showing are flipped over, not dealt again.
        val doReveal = wasDealing && hand.isNotEmpty()
        // A deal starts only for a face-down hand that has no card views yet, unless needsRelayout
        // asks for one again.
        val doDeal = !wasDealing && (cardViews.isEmpty() || needsRelayout) &&
                hand.isEmpty() && pendingDealCount > 0
        needsRelayout = false

        // A dragged card that lost its slot is let go.
        if (gestures.draggedCode != null && gestures.draggedCode !in slots) {
            gestures.release()
        }

        // Views whose code lost its slot are hidden and unmapped, so the loop below can hand them
        // to new codes.
        cardViews.filter { it.code !in slots }.forEach {
            it.cardView.visibility = View.INVISIBLE
            viewsByCode.remove(it.code)
        }

        cardViews.clear()

        slots.forEachIndexed { slot, code ->
            val card = visible.getOrNull(slot)

            // A code keeps the view it had before, so its springs and its position carry over
            // between updates.
            val view = viewsByCode[code] ?: run {
                // Take the first card view not used by another code.
                val used = viewsByCode.values.map { it.cardView }.toSet()
                var index = 0
                // Walks up from index 0 until it finds a view no other code holds, so views are
                // reused before new ones are asked for.
                while (used.contains(getSprite(index))) index++

                CardMotionState(getSprite(index)).apply {
                    this.code = code
                    isSelected = false
                    isVisible = false
                    viewsByCode[code] = this
                }
            }

            view.isHovered = card == null
            view.isLifted = card?.doubled ?: false

            val artSize = layout?.avatarSize?.toFloat() ?: 40f
            // During a reveal the faces are set but painted face down; the flip turns them over
            // later.
            val faceUp = card != null && !doReveal
            view.cardView.setCard(
                if (card != null) CardParser.parseCard(card.code) else null,
                widthPt = artSize,
                faceUp = faceUp,
                doubled = view.isLifted,
                shadowStyle = cardStyle,
            )

            view.cardView.visibility = if (view.isSelected) View.INVISIBLE else View.VISIBLE
            cardViews.add(view)
        }

        if (doReveal) {
            val row = compact
            revealSchedule = PhaseOffsets(cardViews.size, row)
            val lastArrival = dealMotion?.takeIf { dealStartTime >= 0f }?.let { dealStartTime + it.totalWidth } ?: frameTime
            // The flip starts 300 after the later of now and the moment the last dealt card lands;
            // with a deal of total width 900 started at 1000 and now at 1200, it starts at 2200.
            revealStartTime = max(frameTime, lastArrival) + 300f
            revealingCode = ""

            cardViews.forEach { it.cardView.faceUp = false }
        }

        layoutCards(frameTime, animate = doReveal || doDeal)

        if (doDeal) {
            dealStartTime = frameTime

            dealMotion = DotWaveSpec(
                if (compact) 0.6f else 1f,
                cardViews.size,
            )

            // Plays the deal sound only when the listener is the presenter with its sound player
            // up; otherwise the cast gives null and nothing plays.
            dealId = ""
            (listener as? CardGamePresenter)?.announcer?.playSound("deal")

            cardViews.forEachIndexed { slot, view -> animateCard(view, slot, frameTime) }
        }

        // Cards can be held only once no flip is pending or running and the hand has faces.
        val revealNow = showButtons && revealStartTime < 0f && hand.isNotEmpty()
        gestures.isHeld = revealNow
        gestures.isPlayable = isMyTurn
        gestures.validCodes = legal

        if (!revealNow) {
            gestures.release()
        } else if (isMyTurn && gestures.draggedCode == null) {
            gestures.applyPending()
        }

        val canPlay = isMyTurn && hand.isNotEmpty()

        cardViews.forEach {
            // A lift of 0 means the card is shown as playable: anyone not in control sees every
            // card that way, and so do they when nothing can be played.
            it.lift = if (!isControlling || !canPlay || it.code in legal) 0f else 1f
        }

        updateContentDescriptions()
        updateGestureExclusion()
        invalidate()
    }

    var dealId = ""

    /** Sets each card's accessibility text; face-down cards get none. */
    private fun updateContentDescriptions() {
        cardViews.forEach { view ->
            view.cardView.contentDescription = if (view.isHovered) null else run {
                val ctx = context
                val code = view.code
                // A code the parser can't read is announced as the code itself.
                val card = CardParser.parseCard(code) ?: return@run code

                val rank = when (card.rank) {
                    "A" -> ctx.getString(R.string.card_rank_ace)
                    "K" -> ctx.getString(R.string.card_rank_king)
                    "Q" -> ctx.getString(R.string.card_rank_queen)
                    "J" -> ctx.getString(R.string.card_rank_jack)
                    else -> card.rank
                }

                val suit = when (card.suit) {
                    "H" -> ctx.getString(R.string.card_suit_hearts)
                    "D" -> ctx.getString(R.string.card_suit_diamonds)
                    "S" -> ctx.getString(R.string.card_suit_spades)
                    else -> ctx.getString(R.string.card_suit_clubs)
                }

                val parts = mutableListOf(ctx.getString(R.string.image_card, rank, suit))
                if (view.isLifted) parts.add(ctx.getString(R.string.image_card_lifted))
                if (view.lift > 0f) parts.add(ctx.getString(R.string.image_card_held))
                if (view.code == gestures.pendingCode) parts.add(ctx.getString(R.string.image_card_ready_to_drop))

                parts.joinToString(ctx.getString(R.string.image_card_separator))
            }
        }
    }

    /**
     * Keeps the hand's left and right edges out of the system back
     * gesture while the hand is held.
     */
    private fun updateGestureExclusion() {
        // System gesture exclusion rects exist only from Android 10 (Q) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        val seat = layout
        val viewWidth = width
        val show = cardViews.isNotEmpty() && gestures.isHeld

        val desired = if (seat == null || !show) {
            emptyList()
        } else {
            val lowest = seat.height
            // At most 200 above the bottom, and at least from just above the cards.
            val edgeLimit = lowest - 200.0
            // The top edge is 200 above the bottom of the seat at most, and otherwise just above
            // the cards, whichever is lower on the screen.
            val top = max(edgeLimit, seat.bottomY - 6.0 * seat.unit - 22.0)

            val leftWidth = (seat.avatarSize * gestureExclusion.scale).toInt()
            val scale = gestureExclusion.scale.toDouble()
            val topPx = (top * scale).toInt()
            val bottom = (lowest * scale).toInt()

            gestureExclusion.exclusionRects[0].set(0, topPx, leftWidth, bottom)
            gestureExclusion.exclusionRects[1].set(viewWidth - leftWidth, topPx, viewWidth, bottom)
            gestureExclusion.exclusionRects
        }

        // Skips the call when both the old and the new list are empty, so nothing is set on every
        // update.
        if (desired.isNotEmpty() || systemGestureExclusionRects.isNotEmpty()) {
            systemGestureExclusionRects = desired
        }
    }

    /** Sends a card back to its slot on fresh springs; [pick] keeps it raised. */
    fun settleCard(code: String, pick: Boolean) {
        val view = viewsByCode[code] ?: return
        // The flag here means "picked"; getCardTarget reads it to raise the card.
        view.isVisible = pick

        val frame = getCardTarget(view)
        val now = frameTime
        val card = view.cardView
        val x = card.cardX
        val y = card.cardY
        val rotation = card.rotation
        val scaleY = card.scaleY

        // Each settle makes fresh springs that start at where the card is drawn now, so it never
        // jumps.
        val springBack = SpringSimulation.Companion::springBack

        view.xSpring = springBack().apply {
            snapTo(x, now)
            setTarget(frame.left.toFloat(), now)
        }
        view.ySpring = springBack().apply {
            snapTo(y, now)
            setTarget(frame.top.toFloat(), now)
        }
        view.widthSpring = springBack().apply {
            snapTo(rotation, now)
            setTarget(frame.rotation.toFloat(), now)
        }
        // Scale has its own spring constants; it settles back from the held swell to 1.
        view.scaleSpring = SpringSimulation(0.28f, 0.72f).apply {
            snapTo(scaleY, now)
            setTarget(1f, now)
        }

        // Letting go of the held card hands it back to the springs.
        if (liftedCard === view) liftedCard = null

        card.lift = 0f
        translationZ = 50f
        updateCardDepths()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A window detach sends no final touch event, so the tracked pointer and the drag are
        // cleared here.
        gestureExclusion.pointerId = MotionEvent.INVALID_POINTER_ID
        gestureExclusion.drag.release()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) updateGestureExclusion()
    }

    /**
     * Moves one card's art for time [now]: the held card, the deal, the
     * reveal, or else the card's springs.
     *
     * Returns true while the card is still moving.
     */
    fun animateCard(view: CardMotionState, slot: Int, now: Float): Boolean {
        val card = view.cardView
        val seat = layout ?: return false
        val width = card.widthPt

        val pill = seat.pillSize

        val units = seat.unit
        val targetFrame = view.targetFrame

        // The held card follows the finger, lifted and slightly enlarged.
        if (view === liftedCard) {
            val frame = getCardTarget(view)
            val lift = Easing.progressOf(now - liftStartTime, 120f)
            // Lift eases from 0 to 1 over 120, so the held card grows to 1.08 times its size.
            val swell = 0.08000004f * lift + 1f

            card.lift = lift
            val posX = frame.left.toFloat() + gestures.dragDeltaX
            val posY = frame.top.toFloat() + gestures.dragDeltaY

            val turn = if (gestures.isDragStarted) {
                (gestures.velocityX / (units.toFloat() * 786f)).coerceIn(-1f, 1f) * 8f + frame.rotation.toFloat()
            } else {
                frame.rotation.toFloat()
            }
            card.applyTransform(posX, posY, turn, width / 2 + posX, pill + posY, swell, swell)
            return true
        }

        // The deal: each card flies from the placeholder to its slot.
        val face = dealMotion?.takeIf { dealStartTime >= 0f }
        if (face != null) {
            val dt = now - dealStartTime
            // Each slot is staggered 4 steps from the one before, shifted by dealPosition.
            val dotAlpha = face.dotAlpha(dt, slot * 4 + dealPosition)
            val frame = targetFrame
            val p = placeholder ?: return false

            val scale = (p.width / width).toFloat()
            val fromX = p.centerX().toFloat()
            val half = width / 2
            // Starts the card centred on the placeholder, shrunk to its width.
            val fromY = pill * scale / 2 + p.centerY().toFloat() - pill
            val arc = sin(dotAlpha * PI).toFloat()
            val x = Easing.easeBlend(fromX - half, frame.left.toFloat(), dotAlpha)
            // sin(alpha·π) peaks halfway, so each card rises 10 in an arc as it flies.
            val y = Easing.easeBlend(fromY, frame.top.toFloat(), dotAlpha) - 10f * arc
            val rotation = frame.rotation.toFloat() * dotAlpha
            val turn = sign(frame.centerX() - p.centerX()).toFloat() * 9f * arc + rotation
            val swell = Easing.easeBlend(scale, 1f, dotAlpha)

            card.applyTransform(x, y, turn, x + half, y + pill, swell, swell)
            // A card not yet launched stays invisible on the placeholder.
            card.alpha = if (dotAlpha <= 0f) 0f else 1f

            // The last card has landed: end the deal and snap every card to its target.
            if (slot == cardViews.size - 1 && dt >= face.totalWidth) {
                dealStartTime = -1f
                dealMotion = null

                cardViews.forEach {
                    it.cardView.alpha = 1f
                    it.applyFrame(getCardTarget(it), now)
                }
            }
            return true
        }

        // The reveal: each card hops and flips over in place.
        val schedule = revealSchedule

        if (schedule != null && revealStartTime >= 0f) {
            val t = (now - revealStartTime).toDouble()

            val sweep = if (schedule.reverse) 180.0 else 440.0

            // In the wide form cards flip outward from the middle, 60 later for each slot away;
            // the reverse form flips all cards at once in 180.
            val delay = if (schedule.reverse) 0.0 else abs(slot - schedule.halfSpan) * 60.0

            val local = min(1.0, max(0.0, (t - delay) / sweep))
            val frame = targetFrame
            val angle = PI * local

            // The vertical scale follows |cos| to fake the turn and is clamped above zero, so the
            // card never vanishes at the edge.
            val scale = max(PhaseOffsets.REST_EPSILON, abs(cos(angle))).toFloat()
            val lift = (sin(angle) * PhaseOffsets.STIFFNESS * units).toFloat()

            // The face shows only from the schedule's set point on, and never on a face-down slot.
            card.faceUp = !view.isHovered && local >= PhaseOffsets.DEFAULT_RATIO

            val x = frame.left.toFloat()
            val y = frame.top.toFloat() - lift
            card.applyTransform(x, y, frame.rotation.toFloat(), width / 2 + x, y + pill, 1f, scale)

            // Every card has finished its flip: end the reveal and hand the cards back to their springs.
            if (slot == cardViews.size - 1 && cardViews.indices.all { i ->
                    t >= sweep + (if (schedule.reverse) 0.0 else abs(i - schedule.halfSpan) * 60.0)
                }) {
                revealStartTime = -1f
                revealSchedule = null
                cardViews.forEach { it.applyFrame(getCardTarget(it), now) }
            }

            return true
        }

        val x = view.xSpring.positionAt(now)
        val y = view.ySpring.positionAt(now)
        val turn = view.widthSpring.positionAt(now)
        val swell = view.scaleSpring.positionAt(now)

        card.applyTransform(x, y, turn, width / 2 + x, y + pill, swell, swell)

        // Scale uses a finer rest limit than position and angle, since its values sit around 1.
        val settled = view.xSpring.isAtRest(now, 0.05f)
                && view.ySpring.isAtRest(now, 0.05f)
                && view.widthSpring.isAtRest(now, 0.05f)
                && view.scaleSpring.isAtRest(now, 0.002f)

        return !settled
    }

    /** The card's slot position and rotation: `[cx, cy, rotDeg]`. */
    fun getCardPosition(code: String): FloatArray? {
        val view = viewsByCode[code] ?: return null
        val frame = view.targetFrame

        return floatArrayOf(frame.centerX().toFloat(), frame.centerY().toFloat(), frame.rotation.toFloat())
    }

    /**
     * Where settling sends a card.
     *
     * A picked card sits raised and tilted above its slot.
     */
    private fun getCardTarget(view: CardMotionState): CardFrame {
        // Without geometry, or for a card not picked, the target is just the slot.
        if (layout == null) return view.targetFrame
        if (!view.isVisible) return view.targetFrame

        val frame = view.targetFrame
        return CardFrame(
            frame.left, frame.top - 22.0,
            frame.width, frame.height, frame.rotation + 7f,
            pivotX = frame.pivotX,
            pivotY = frame.pivotY?.let { it - 22.0 },
        )
    }

    internal fun updateCardDepths() {
        cardViews.forEachIndexed { i, view ->
            if (view !== liftedCard) view.cardView.translationZ = i.toFloat()
        }
    }

    /** Computes each card's fan slot and moves the card there. */
    private fun layoutCards(now: Float, animate: Boolean) {
        val seat = layout ?: return
        val count = cardViews.size

        val units = seat.unit
        val w = seat.cardWidth
        val avatar = seat.avatarSize.toDouble()
        val last = count - 1
        // Spacing is at most 42 units and shrinks so the fan fits the card width less a 10-unit
        // margin; max(1, last) keeps a single card from dividing by zero.
        val spacing = min(42.0 * units, (w - 10.0 * units - avatar) / max(1, last))
        val lastIndex = last.toDouble()
        val startX = (w - (lastIndex * spacing + avatar)) / 2 + seat.marginX

        // Cards further from the middle tilt more and sit lower.
        val frames = List(count) { i ->
            val f = if (count > 1) i / lastIndex - 0.5 else 0.0
            val rotation = f * (if (count > 9) 12.0 else 9.0)
            val spread = f * 2
            // The drop grows with the square of the distance from the middle, so the end cards sit
            // 6 units lower.
            val drop = spread * spread * 6.0 * units
            val x = i * spacing + startX
            val y = seat.bottomY + drop
            val height = seat.pillSize.toDouble()

            CardFrame(
                x, y, avatar, height, rotation,
                pivotX = avatar / 2.0 + x, pivotY = y + height,
            )
        }

        cardViews.forEachIndexed { i, view ->
            val firstLayout = view.targetFrame.width == 0.0

            view.targetFrame = frames[i]

            view.isVisible = view.code == gestures.pendingCode

            // Springs are kept moving so a card already in flight isn't restarted.
            if (!animate && !firstLayout) {
                val frame = getCardTarget(view)

                // Only retarget springs whose target moved.
                view.xSpring.takeIf { it.target != frame.left.toFloat() }?.setTarget(frame.left.toFloat(), now)
                view.ySpring.takeIf { it.target != frame.top.toFloat() }?.setTarget(frame.top.toFloat(), now)
                view.widthSpring.takeIf { it.target != frame.rotation.toFloat() }?.setTarget(frame.rotation.toFloat(), now)
            } else {
                view.applyFrame(getCardTarget(view), now)
            }
        }
        updateCardDepths()
        updateContentDescriptions()
    }

    /** Shows a card that was hidden. */
    fun showCard(code: String) { viewsByCode[code]?.apply { isSelected = false; cardView.visibility = View.VISIBLE } }

    /**
     * Routes the player's hand gestures: a press may grab a card, a move
     * drags it, and the release plays, picks or settles it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val seat = layout ?: return false
        val press = { x: Float, y: Float, time: Float -> gestures.onPress(x, y, time) }

        val tracker = gestureExclusion
        // Keeps the event time within a range a Float still holds to about a millisecond.
        val elapsedMs = (event.eventTime % 10_000_000L).toFloat()
        val drag = tracker.drag
        val scale = tracker.scale

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new press ends any drag left over from an earlier gesture.
                tracker.pointerId = MotionEvent.INVALID_POINTER_ID
                drag.release()

                if (press(event.x / scale, event.y / scale, elapsedMs)) {
                    tracker.pointerId = event.getPointerId(0)
                    return true
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val slot = event.findPointerIndex(tracker.pointerId)
                if (slot >= 0) drag.onMove(event.getX(slot) / scale, event.getY(slot) / scale, elapsedMs)
            }

            MotionEvent.ACTION_CANCEL -> {
                tracker.pointerId = MotionEvent.INVALID_POINTER_ID
                drag.release()
            }

            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                val slot = event.actionIndex
                // Lifting any finger but the tracked one is ignored.
                if (event.getPointerId(slot) != tracker.pointerId) return true
                tracker.pointerId = MotionEvent.INVALID_POINTER_ID

                val x = event.getX(slot) / scale
                val y = event.getY(slot) / scale
                val zone = seat.barBounds().inset(5.0)

                val inZone = x >= zone.left && x <= zone.right && y >= zone.top && y <= zone.bottom

                // A release with no dragged card ends here, though the tracked pointer is already
                // cleared.
                val code = drag.draggedCode ?: return true

                // Read before the final move updates the last move time.
                val fresh = elapsedMs - drag.lastTime > 80f

                drag.onMove(x, y, elapsedMs)
                // A finger that stood still before lifting throws nothing.
                if (fresh) { drag.velocityX = 0f; drag.velocityY = 0f }
                drag.draggedCode = null

                val started = drag.isDragStarted
                drag.isDragStarted = false

                val table = drag.host

                if (!started) {
                    // A tap plays a playable card, otherwise it settles.
                    if (drag.isPlayable && code in drag.validCodes) {
                        drag.playCard(code, 0f, 0f, CardSelectSource.TAP)
                    } else {
                        table.settleCard(code, pick = code == drag.pendingCode)
                    }
                    if (drag.isPlayable) drag.applyPending()
                    return true
                }

                // How far the card was pulled up.
                val rise = -drag.dragDeltaY

                if (drag.isPlayable) {
                    // Dropped on the bar, pulled far enough or flung upward: play it if legal.
                    if (!inZone && rise < 31f * scale && -drag.velocityY < scale * 590f) {
                        table.settleCard(code, pick = code == drag.pendingCode)
                    } else if (code in drag.validCodes) {
                        drag.playCard(code, drag.velocityX, drag.velocityY, CardSelectSource.DRAG)
                    } else {
                        table.settleCard(code, pick = code == drag.pendingCode)
                    }
                    drag.applyPending()
                    return true
                }

                val earlier = drag.pendingCode
                when {
                    // Pulled down: unpick.
                    code == earlier && drag.dragDeltaY > 0f -> {
                        drag.pendingCode = null
                        table.settleCard(code, pick = false)
                    }

                    code == earlier -> table.settleCard(code, pick = true)

                    // Pulled up far enough: pick this card instead of the earlier one.
                    rise >= scale * 12f -> {
                        drag.pendingCode = code
                        // The card picked before is settled back only while it still has a view.
                        if (earlier != null && table.viewsByCode[earlier] != null) {
                            table.settleCard(earlier, pick = false)
                        }
                        table.settleCard(code, pick = true)
                    }

                    else -> table.settleCard(code, pick = false)
                }
            }

            else -> {}
        }

        return true
    }

    /**
     * Called when a card's play or pick has finished: clears its marks and pin, then reapplies the
     * hand with the last arguments.
     */
    fun settled(code: String) {
        val gestures = gestures
        if (gestures.selectedCode == code) gestures.selectedCode = null
        if (gestures.pendingCode == code) gestures.pendingCode = null
        pinnedCodes.remove(code)
        updateHand(
            hand, pendingDealCount, gestures.validCodes, gestures.isPlayable,
            gestures.isHeld, frameTime, allowsInput,
        )
    }
}

package app.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import animation.Easing
import app.board.BoardLayout
import app.cards.CardParser
import app.cards.ParsedCard
import app.layout.CardFrame
import app.layout.GridSpec
import app.banner.CardPose
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize
import app.ui.theme.ThemeSlots
import app.units.Dimens
import app.util.MapUtils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws the board's cards and animates them between their lane positions.
 */
class BoardView(context: Context, val cache: CardBitmapCache) : View(context) {

    /** Number of [drawQueue] entries filled for the current frame. */
    private var pooledCount = 0

    /** Frame counter; transient items remember the pass they were queued in. */
    private var drawPass = 0

    var layout: BoardLayout? = null

    /** Theme key used to pick the lanes from [lanesByTheme]. */
    var themeKey: String? = null

    private var laidOut = false

    /** Current animation time in ms. */
    var animationTime = 0f

    /** Device pixels per device-independent pixel. */
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()
    /**
     * One pose is shared by every draw and must be used right after it is written.
     */
    private val transform = CardPose()

    /** The cards on the board, keyed by lane position. */
    private val cardStates = LinkedHashMap<String, Card>()

    /** [cardStates] values in draw order. */
    private var cards = listOf<Card>()

    /** Cards drawn outside the lanes, each driven by its own motion. */
    val transientItems = ArrayList<ItemConfig>()

    private val drawQueue = ArrayList<ItemHolder>()

    var lanesByTheme: Map<String, Any?> = emptyMap()

    /** Time scale applied to animation durations. */
    var scale = 1f

    var style = CardSize.CARD

    init {
        // With no outline the view casts no system shadow from translationZ; shadows come from the
        // cached bitmaps.
        outlineProvider = null
    }

    /** Lanes for the current theme, or all lanes when the theme has none of its own. */
    fun onThemeChangeCallbacks(): Map<*, *> {
        val theme = themeKey

        if (theme != null) {
            val updated = MapUtils.childMap(lanesByTheme, theme)
            if (updated != null) return updated
        }
        return lanesByTheme
    }

    /**
     * Draws a card's shadow and then its face (or back) into the given rectangle.
     */
    private fun drawCard(
        canvas: Canvas,
        source: ParsedCard,
        cardWidth: Float,
        cardHeight: Float,
        offsetX: Float,
        offsetY: Float,
        showFront: Boolean
    ) {

        // Shadow first, card second (card draws on top).
        val paintIt = cache.getShadowBitmap(cardWidth, style)
        paintIt?.let {
            // The shadow bitmap extends 26 units past every card edge.
            rect.set(offsetX - 26, offsetY - 26, offsetX + cardWidth + 26, offsetY + cardHeight + 26)
            canvas.drawBitmap(it, null, rect, paint)
        }

        // Draw cached card bitmap
        rect.set(offsetX, offsetY, offsetX + cardWidth, offsetY + cardHeight)
        val bitmap = if (showFront) cache.renderCard(source, cardWidth)
        else cache.getBackBitmap(cardWidth)
        canvas.drawBitmap(bitmap, null, rect, paint)
    }

    /**
     * Draws a card centered on the current [transform]: translated, rotated, then scaled.
     */
    private fun drawCardTransformed(
        canvas: Canvas, source: ParsedCard,
        cardWidth: Float, showFront: Boolean
    ) {

        // The card height is 1.4 times its width, rounded to whole units. Example: width 51 gives
        // 71.4 + 0.5, floored to 71.
        val h = floor(cardWidth * 1.4f + 0.5f)

        val hw = cardWidth / 2f
        canvas.save()


        // The scale is applied after the rotation, so the flip squeezes along the card's own
        // width, not the screen's x axis.
        canvas.translate(hw + transform.margin, h / 2f + transform.maxX)
        canvas.rotate(transform.maxY)

        canvas.scale(transform.bubbleHeight, transform.bubbleWidth)
        // Draw card centered at origin
        drawCard(canvas, source, cardWidth, h, -hw, -h / 2f, showFront)
        canvas.restore()
    }

    /** Called before a card's animation state is reset in place. */
    fun validateCard(card: Card) {
    }

    /**
     * Progress (0..1) of a card's current animation: the settle part of a flight, or the
     * drop-in. Cards without an animation are complete.
     */
    private fun getCardProgress(card: Card, ageMs: Float): Float {
        val loaded = card.loaded
        if (loaded != null) {
            val age = ageMs - card.flightStart
            // The settle part starts duration - settleDuration after flightStart.
            return Easing.progressOf(age - (loaded.duration - loaded.settleDuration), loaded.settleDuration)
        }
        val drop = card.dropLabel
        if (drop >= 0f) {
            return Easing.progressOf(ageMs - drop, 200f * scale)
        }
        return 1f
    }

    /**
     * Cancels any flight and snaps the card's springs to the given point, then springs them
     * back toward the card's offset where it differs from that point.
     */
    private fun moveCard(card: Card, targetX: Float, targetY: Float, ageMs: Float) {
        card.loaded = null
        card.previousSource = null
        // The springs start at the given point and then run back to the offset; an unchanged axis
        // gets no new target.
        card.springX.snapTo(targetX, toLayoutUnits(ageMs))
        card.springY.snapTo(targetY, toLayoutUnits(ageMs))
        if (card.offsetX != targetX) {
            card.springX.setTarget(card.offsetX, toLayoutUnits(ageMs))
        }
        if (card.offsetY != targetY) {
            card.springY.setTarget(card.offsetY, toLayoutUnits(ageMs))
        }
    }

    /**
     * Writes the card's position, rotation and scale for [ageMs] into [transform]: along its
     * flight path while flying, otherwise at its springs' position (lowered while dropping in).
     */
    private fun updateCardTransform(card: Card, ageMs: Float) {
        val loaded = card.loaded
        if (loaded != null) {
            val age = ageMs - card.flightStart
            val sp = Easing.progressOf(age, loaded.flightDuration)
            val springP = CardFlight.springEase(sp)
            val er = Easing.easeOut.transform(
                Easing.progressOf(age - (loaded.duration - loaded.settleDuration), loaded.settleDuration)
            )
            val bounce = 1f - sp
            // sp * (1 - sp)^2 is zero at both ends and peaks at 4/27 (about 0.148) when sp is 1/3,
            // so sway never offsets the start or landing point.
            val bubbleEnv = sp * bounce * bounce
            // This rises from 0 to 1 at sp 0.375 and is back to 0 from sp 0.75 on, so the 6% size
            // bump and the lift end before landing.
            val squish = sin(min(1f, sp / 0.75f) * PI.toFloat())
            val bubbleScale = (squish * 0.06f + 1f) * ((1f - loaded.startScale) * springP + loaded.startScale)

            // Flip: squeeze horizontally while the card turns over.
            val expP = Easing.progressOf(sp - 0.2f, 0.4f)
            // The squeeze runs while sp goes 0.2..0.6 and is thinnest at sp 0.4, when onDraw
            // switches to the front face. The 0.02 floor keeps a sliver drawn at that point.
            val xScale = if (!loaded.expanded || expP <= 0f || expP >= 1f) 1f
                         else max(0.02f, abs(cos(expP * PI.toFloat())))

            val springX = (loaded.endX - loaded.startX) * springP + loaded.startX
            val px = loaded.swayX * bubbleEnv + springX
            // At full progress this gives endY: the card reaches endY - hop when springP hits 1,
            // and the settle curve er adds the remaining hop. Example: hop -18 lands 18 below
            // endY, then rises into place.
            val springY = loaded.hop * er + (loaded.endY - loaded.hop - loaded.startY) * springP + loaded.startY
            val py = loaded.swayY * bubbleEnv + springY - loaded.lift * squish
            val er2 = Easing.easeIn.transform(min(1f, sp / 0.8f))
            val endRotation = (0f - loaded.startRotation) * er2 + loaded.startRotation
            transform.margin = px
            transform.maxX = py
            transform.maxY = endRotation
            transform.bubbleWidth = bubbleScale
            transform.bubbleHeight = xScale * bubbleScale
            return
        }
        val springY = card.springY.positionAt(toLayoutUnits(ageMs))
        val drop = card.dropLabel
        val y = if (drop >= 0f) {
            // The card starts 10 units above its spring position (smaller y) and reaches it at the
            // end of the 200 * scale ms drop.
            springY - (1f - Easing.easeIn.transform(Easing.progressOf(ageMs - drop, 200f * scale))) * 10f
        } else springY
        transform.margin = card.springX.positionAt(toLayoutUnits(ageMs))
        transform.maxX = y
        transform.maxY = 0f
        transform.bubbleWidth = 1f
        transform.bubbleHeight = 1f
    }

    /** Names of all cards currently on the board, in draw order. */
    fun getCards(): List<String> = cards.mapNotNull { it.source?.name }

    /**
     * Time (in ms) at which all current animations will have completed, or -1 if none runs.
     */
    fun getLandsAtMs(): Float {
        var maxMs = -1f
        for (a in cardStates.values) {
            a.loaded?.let { maxMs = max(maxMs, a.flightStart + it.duration) }
            // A drop-in ends 200 * scale ms after it started.
            a.dropLabel.takeIf { it >= 0f }?.let { maxMs = max(maxMs, 200f * scale + it) }
        }
        return maxMs
    }

    /**
     * Raises the view while cards fly or are lifted, and lowers it again at rest. Only
     * writes [translationZ] when the value changes.
     */
    private fun updateElevation() {
        val z = when {
            transientItems.isNotEmpty() ||
            cardStates.values.any { it.loaded?.expanded == false } -> 51f
            cardStates.values.any { it.hasBounds() } -> 20f
            else -> 5f
        }
        if (translationZ != z) translationZ = z
    }

    /**
     * Lays out the board frames for the given lanes and moves the cards to them.
     *
     * @param slots Low and high rank for each lane.
     * @param logAgeMs Animation time at which this layout is applied.
     * @param cardLandAnims Where a newly shown card flies in from, by card name.
     * @param boardReset True to place cards without animation.
     */
    fun positionCards(
        slots: Map<String, Pair<String, String>>,
        logAgeMs: Float,
        cardLandAnims: ((String) -> LandingAnim?)?,
        boardReset: Boolean,
    ) {
        val l = layout ?: return
        val (laneWidth, laneHeight) = l.getSizeRange()
        val gap = l.getScale() * 4f
        val originX = l.getRange().first
        val headerY = l.getScale() * 146f
        // layout.spec must be a GridSpec; the cast throws otherwise.
        val gridSectionY = Dimens.factor(0.3f) * (l.spec as GridSpec).metrics.headerHeight + headerY
        val gridTop = l.getScale() * 20f + gridSectionY

        val areaFrame = LinkedHashMap<String, CardFrame>()
        val laneW = laneWidth.toDouble()
        // The width covers four lanes and the three gaps between them. Example: lane width 80 at
        // scale 1 gives 332.
        val boardWidth = 3 * gap + 4.0 * laneW
        // The height is 0 until the lane heights are known.
        areaFrame["board"] = CardFrame(originX, gridTop, boardWidth, 0.0)

        var actualLanesH = gridTop

        ThemeSlots.slots.forEachIndexed { index, value ->
            val cx = (laneW + gap) * index + originX
            val laneH = laneHeight.toDouble()
            areaFrame["slot.$value"] = CardFrame(cx, gridTop, laneW, laneH)

            val ss = slots[value]
            if (ss != null) {
                val ranks = laneRanks(ss.first, ss.second)
                var y = gridTop
                ranks.forEachIndexed { i, rank ->
                    val next = ranks.getOrNull(i + 1)
                    areaFrame["lane.$value.$i"] = CardFrame(cx, y, laneW, laneH)
                    if (next != null) {
                        // Edge cards stand in for the ranks skipped between two lanes, at most three.
                        val from = if (rank == "10") "T" else rank
                        val to = if (next == "10") "T" else next
                        // "10" is looked up as "T". Adjacent ranks give 0, and the loop below then
                        // makes no edge frames.
                        val skipped = min(abs(ThemeSlots.ranks.indexOf(from) - ThemeSlots.ranks.indexOf(to)) - 1, 3)
                        for (k in skipped downTo 1) {
                            val key = "edge.$value.$i.$k"
                            // Edges step up from the next card's top by Dimens.factor(2.2) per k,
                            // so k 1 sits nearest the next card.
                            val edgeY = l.getScale() * 36f + y - l.getScale() * (Dimens.factor(2.2f) * k)
                            areaFrame[key] = CardFrame(cx, edgeY, laneW, laneH)
                        }
                    }
                    // Stacked cards overlap: each one advances only 36 * scale, and the last
                    // advances a full lane height.
                    y += if (next != null) 36f * l.getScale() else laneH
                }
                actualLanesH = max(actualLanesH, y)
            }
        }
        areaFrame["board"] = CardFrame(originX, gridTop, boardWidth, actualLanesH - gridTop)

        // Target card, frame and draw order for every position.
        val targets = LinkedHashMap<String, Triple<ParsedCard?, CardFrame, Int>>()
        for (value in ThemeSlots.slots) {
            val ss = slots[value] ?: continue
            laneRanks(ss.first, ss.second).forEachIndexed { i, rank ->
                val card = CardParser.parse(rank + value)
                if (card != null) {
                    // Keys name the position (hi, J, lo), not the rank, so a new rank in the same
                    // place counts as changed and can animate instead of being removed and
                    // re-added.
                    val pkey = "$value:" + if (rank == "J") "J" else if (i == 0) "hi" else "lo"
                    val bounds = areaFrame["lane.$value.$i"]
                    if (bounds != null) {
                        // Order is i * 4 + 5; edge cards get + (4 - k), so k 3..1 maps to +1..+3,
                        // all below the next lane card at (i + 1) * 4 + 5.
                        targets[pkey] = Triple(card, bounds, i * 4 + 5)
                    }
                    for (k in 3 downTo 1) {
                        val edge = areaFrame["edge.$value.$i.$k"]
                        if (edge != null) {
                            targets["$pkey:$k"] = Triple(null, edge, i * 4 + 5 + (if (k > 0) 4 - k else 0))
                        }
                    }
                }
            }
        }

        // Only cards with a source count as removed, so disappearing edge placeholders never force
        // a snap.
        val removed = cardStates.filter { (key, card) -> card.source != null && !targets.containsKey(key) }.keys
        val changed = targets.filter { (key, target) ->
            target.first != null && cardStates[key]?.source?.name != target.first?.name
        }.keys
        // Animate only small changes to an already laid-out board; otherwise place directly.
        val snap = boardReset || !laidOut || removed.isNotEmpty() || changed.size > 1 || scale <= 0f
        laidOut = true
        // Drops states whose positions are gone before new ones are created.
        cardStates.keys.retainAll(targets.keys)

        val byLane = HashMap<String, Card>()
        for ((key, target) in targets) {
            val source = target.first
            val frame = target.second
            val order = target.third
            var state = cardStates[key]
            if (state == null) {
                state = Card(source, key.substringBefore(':'))
                state.offsetX = frame.left.toFloat()
                state.offsetY = frame.top.toFloat()
                // New cards start at their frame, so they do not spring in from the origin.
                state.springX.snapTo(state.offsetX, toLayoutUnits(logAgeMs))
                state.springY.snapTo(state.offsetY, toLayoutUnits(logAgeMs))
                cardStates[key] = state
            }
            state.index = order
            if (key !in changed) {
                animatePosition(state, frame, logAgeMs, snap)
                continue
            }
            validateCard(state)
            state.loaded = null
            state.dropLabel = -1f
            if (!snap && state.source?.name != source?.name) {
                // An earlier replaced card that is still fading is kept rather than overwritten.
                state.previousSource = state.previousSource ?: state.source
            }
            state.source = source
            animatePosition(state, frame, logAgeMs, true)
            if (snap) {
                state.previousSource = null
                continue
            }
            // The previous card fades out from the first edge slot below this position.
            val edge = targets[(if (key.endsWith(":lo")) key.substringBefore(':') + ":J" else key) + ":1"]
            state.lastX = edge?.second?.left?.toFloat() ?: state.offsetX
            state.lastY = edge?.second?.top?.toFloat() ?: state.offsetY
            val landing = if (source != null && cardLandAnims != null) cardLandAnims(source.name) else null
            if (landing != null) {
                state.flightStart = logAgeMs
                val layoutScale = layout?.getScale()?.toFloat() ?: 1f
                val hop = when {
                    // hi lands 18 units low and settles up, lo lands 18 high and settles down, and
                    // the joker does not hop.
                    key.endsWith(":hi") -> -18f * layoutScale
                    !key.endsWith(":lo") -> 0f
                    else -> 18f * layoutScale
                }
                when (landing) {
                    is PointLanding -> {
                        // The landing point is the card's center, so half the size is subtracted
                        // to get its top-left corner.
                        state.loaded = CardFlight(
                            landing.x - state.width / 2,
                            landing.y - state.height / 2,
                            landing.rotation,
                            landing.width / state.width,
                            state.offsetX,
                            state.offsetY,
                            hop,
                            false,
                            landing.velocityX,
                            landing.velocityY,
                            layoutScale,
                            scale
                        )
                        state.id = ""
                    }
                    is FrameLanding -> {
                        val from = landing.frame
                        val rotation = from.rotation
                        // Rotates the frame's center about its pivot by rotation degrees to get
                        // the on-screen center the card flies from.
                        val radians = Math.toRadians(rotation)
                        val dx = from.centerX - from.pivotX
                        val dy = from.centerY - from.pivotY
                        val x = cos(radians) * dx + from.pivotX - sin(radians) * dy
                        val y = cos(radians) * dy + (sin(radians) * dx + from.pivotY)
                        state.loaded = CardFlight(
                            x.toFloat() - state.width / 2,
                            y.toFloat() - state.height / 2,
                            rotation.toFloat(),
                            (from.width / state.width).toFloat(),
                            state.offsetX,
                            state.offsetY,
                            hop,
                            true,
                            0f,
                            0f,
                            layoutScale,
                            scale
                        )
                        state.id = ""
                    }
                }
            } else {
                // Without a landing animation the card drops in, starting now.
                state.dropLabel = logAgeMs
                state.id = ""
            }
            byLane[key.substringBefore(':')] = state
        }

        // New edge placeholders fade in with the card that just arrived in their lane.
        if (!snap) {
            for ((key, value) in cardStates) {
                // Only edge placeholders created by this call (two colons, not yet placed) get a
                // parent; line 449 marks every card placed afterwards.
                if (value.source == null && value.parent == null) {
                    val colons = key.count { it == ':' }
                    if (colons == 2 && !value.placed) {
                        value.parent = byLane[key.substringBefore(':')]
                    }
                }
            }
        }
        cardStates.values.forEach { it.placed = true }
        cards = cardStates.values.sortedBy { it.index }
        updateElevation()
        invalidate()
    }

    /** Ranks shown in a lane, top to bottom: high, the joker, then low. */
    private fun laneRanks(lo: String, hi: String): List<String> = buildList {
        if (hi != "J") add(hi)
        add("J")
        if (lo != "J") add(lo)
    }

    /**
     * Converts a time in ms to the springs' time units. Guards against `scale <= 0`.
     */
    private fun toLayoutUnits(dd: Float): Float = if (scale > 0f) dd / scale else dd

    /**
     * Appends a card or transient item to this frame's draw queue, reusing pooled holders.
     */
    private fun enqueueDraw(item: Card?, config: ItemConfig?, selected: Boolean) {
        // Holders are reused across frames; the pool grows only when every holder is already in
        // use.
        if (pooledCount == drawQueue.size) drawQueue.add(ItemHolder())
        val pos = drawQueue[pooledCount++]
        pos.item = item
        pos.config = config
        pos.selected = selected
        // This marks the item as queued in this pass so it is not queued again.
        if (config != null) config.count = drawPass
    }

    /**
     * Sets the card's size from the frame and moves it there: snapped when [snap] is set,
     * otherwise by spring. Lifted cards keep their springs.
     */
    private fun animatePosition(card: Card, frame: CardFrame, ageMs: Float, snap: Boolean) {
        card.width = frame.width.toFloat()
        card.height = frame.height.toFloat()
        val x = frame.left.toFloat()
        val y = frame.top.toFloat()
        // A snap always resets the springs, even when the position is unchanged.
        if (x != card.offsetX || y != card.offsetY || snap) {
            card.offsetX = x
            card.offsetY = y
            // Lifted cards still get the new offset, but their springs are left alone.
            if (!card.hasBounds()) {
                if (snap) {
                    card.springX.snapTo(x, toLayoutUnits(ageMs))
                    card.springY.snapTo(y, toLayoutUnits(ageMs))
                    return
                }
                card.springX.setTarget(x, toLayoutUnits(ageMs))
                card.springY.setTarget(y, toLayoutUnits(ageMs))
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        if (cards.isEmpty() && transientItems.isEmpty()) return
        canvas.save()
        // All positions are in dp and are converted to pixels here.
        canvas.scale(density, density)
        val ageMs = animationTime

        pooledCount = 0
        // Bumping the pass makes every transient item's count stale, so each can be queued once
        // this frame.
        drawPass++

        // Pass 0 queues lanes without lifted cards or transient items; pass 1 queues the
        // remaining lanes so they draw on top.
        for (faceDownPass in 0..1) {
            for (ability in ThemeSlots.slots) {
                val inColumn = cards.any { it.label == ability && it.hasBounds() } ||
                        transientItems.any { it.name == ability }
                if (inColumn != (faceDownPass == 1)) continue
                for (card in cards) {
                    if (card.label != ability) continue
                    for (config in transientItems) {
                        if (config.name != card.label) continue
                        // A transient item whose capacity is below this card's index is queued
                        // just before it, so it draws underneath; the rest are queued after the
                        // lane.
                        if (config.count != drawPass)
                            if (config.capacity < card.index)
                                enqueueDraw(null, config, false)
                    }
                    enqueueDraw(card, null, false)
                    if (card.hasBounds())
                        // A lifted card is queued twice: the plain entry draws only its fading
                        // predecessor, and the selected entry draws the card itself with its
                        // flight transform.
                        enqueueDraw(card, null, true)
                }
                for (config in transientItems) {
                    if (config.name != ability || config.count == drawPass) continue
                    enqueueDraw(null, config, false)
                }
            }
        }

        for (i in 0..<pooledCount) {
            val pos = drawQueue[i]
            val config: ItemConfig? = pos.config
            val card: Card? = pos.item
            val lightTransform = transform
            when {
                config != null -> {
                    val age: Float = ageMs - config.threshold
                    config.spring.poseAt(age, lightTransform)
                    drawCardTransformed(canvas, config.source, config.scale, true)
                }
                // Lifted card, drawn with its flight transform.
                card != null && pos.selected -> {
                    val source = card.source ?: continue
                    updateCardTransform(card, ageMs)
                    val loaded = card.loaded
                    val showFront = if (loaded != null && loaded.expanded) {
                        // The back shows until 0.4 of the flight, when the flip squeeze is at its
                        // thinnest.
                        Easing.progressOf(ageMs - card.flightStart, loaded.flightDuration) >= 0.4f
                    } else true
                    drawCardTransformed(canvas, source, card.width, showFront)
                }
                card != null -> {
                    val moX = toLayoutUnits(ageMs)
                    val mxX = card.springX.positionAt(moX)
                    val moY = toLayoutUnits(ageMs)
                    val mxY = card.springY.positionAt(moY)
                    val source = card.source
                    var vis = 1f
                    if (source == null) {
                        // Empty placeholder; fades in with the card arriving in its lane.
                        var parent = card.parent
                        // A parent that is neither lifted nor dropping in no longer drives the
                        // fade, so the placeholder shows fully.
                        if (parent == null || !parent.hasBounds() && !(parent.dropLabel >= 0f)) {
                            parent = null
                        }
                        val cardW = card.width
                        val cardH = card.height
                        if (parent != null) {
                            // Placeholders stay hidden until the parent is 35% done, then fade in
                            // over the rest. Example: parent progress 0.675 gives 0.5.
                            vis = Easing.progressOf(getCardProgress(parent, ageMs) - 0.35f, 0.65f)
                        }
                        if (vis <= 0f) continue
                        val r = 0.085f * cardW
                        rect.set(mxX, mxY, cardW + mxX, cardH + mxY)
                        paint.style = Paint.Style.FILL
                        paint.color = 0xFFEFE2C4.toInt()
                        // Setting color also resets the alpha, so the fade must be applied after
                        // it.
                        paint.alpha = (paint.alpha * vis).toInt()
                        canvas.drawRoundRect(rect, r, r, paint)
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 0.5f
                        paint.color = 0x2E000000
                        paint.alpha = (paint.alpha * vis).toInt()
                        canvas.drawRoundRect(rect, r, r, paint)
                        paint.style = Paint.Style.FILL
                        // Restores opaque white so later bitmap draws are not dimmed by the
                        // placeholder's alpha.
                        paint.color = 0xFFFFFFFF.toInt()
                        continue
                    }

                    // The replaced card fades out while moving from its last position.
                    val pileIcon = card.previousSource
                    if (pileIcon != null) {
                        val pileProg = getCardProgress(card, ageMs)
                        val pileAlpha = Easing.easeOut.transform(pileProg)
                        // NaN means no last position is set, so the fade starts at the current
                        // spring position.
                        val pileX = if (card.lastX.isNaN()) mxX else card.lastX
                        val pileY = if (card.lastY.isNaN()) mxY else card.lastY
                        // The old card stays opaque until 35% progress, then fades to nothing.
                        val fadeProg = Easing.progressOf(pileProg - 0.35f, 0.65f)
                        paint.alpha = ((1f - fadeProg) * 255).toInt()
                        drawCard(
                            canvas, pileIcon,
                            card.width, card.height,
                            (pileX - mxX) * pileAlpha + mxX,
                            (pileY - mxY) * pileAlpha + mxY,
                            true
                        )
                        paint.alpha = 255
                    }

                    // Lifted cards are drawn by their own queue entry.
                    if (!card.hasBounds()) {
                        updateCardTransform(card, ageMs)
                        val drop = card.dropLabel
                        if (drop >= 0f) {
                            vis = Easing.easeIn.transform(Easing.progressOf(ageMs - drop, 200f * scale))
                        }
                        paint.alpha = (255 * vis).toInt()
                        drawCard(
                            canvas, source,
                            card.width, card.height,
                            transform.margin, transform.maxX, true
                        )
                        paint.alpha = 255
                    }
                }
            }
        }

        canvas.restore()
    }
}

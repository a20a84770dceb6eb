/*
 * Renders a four-seat card table as one custom view and turns touches into card plays, bids, and
 * taps on seats, help and scores. Callers put a TrixTableState into state and call updateHand,
 * updateSuitCards and updateBids to lay out hand cards, suit columns and bid chips. launchCard,
 * releaseDrag and the drag code queue card motions, which onDraw advances every frame. Each frame
 * onDraw steps springs and tweens and prunes finished animations. It then draws the static table,
 * either as two recorded render-node layers split at the turn ring or directly, followed by an
 * overlay of popups, chips and moving cards. All geometry is in dp from TableLayout and is scaled
 * by density when drawn; touch coordinates are divided by density before they are compared with
 * it.
 */
package com.solvifen.app.feature.voice.trix.ui

import actions.submitPass
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import cards.CardFlight
import cards.CardPainter
import cards.CardShapes
import cards.CardSize
import cards.CardTransform
import cards.DpRect
import cards.Seat
import cards.Spring
import cards.TableLayout
import common.Holder
import game.PLAYABLE_PHASES
import game.SEAT_SLOTS
import game.openHelp
import game.parsePhase
import game.resumeManualPlay
import game.submitBid
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import model.BackIcon
import model.BidChip
import model.BidTarget
import model.CardDrag
import model.CollectingCard
import model.FlyingCard
import model.HandCardMotion
import model.HandCardTarget
import model.HelpTarget
import model.PlayedCard
import model.ResultPopup
import model.ReturningCard
import model.RingBurst
import model.ScoreTarget
import model.SeatScores
import model.SeatTarget
import model.SuitCard
import model.SuitIcon
import model.TableLayer
import model.TableTarget
import model.TeamScores
import model.TrickState
import model.TripleBackIcon
import model.TrixResults
import model.TrixTableListener
import model.TrixTableState
import model.TurnCountdown
import ring.TurnRingRenderer
import room.TrixTableCallbacks

/**
 * Drawing goes through one shared set of paints, a scratch rect and a scratch transform, so the
 * draw helpers are not reentrant. Each helper sets the paint color itself before drawing.
 */
class TrixTableView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The active turn countdown. It is compared by equality with each seat's and the player's
     * countdown to decide where the ring goes, and while it is non-null onDraw keeps scheduling
     * frames.
     */
    var countdown: TurnCountdown? = null
    /**
     * Ring fill fraction from 0 to 1. onDraw only ever raises it, so a countdown whose clock steps
     * back does not unwind the ring.
     */
    var ringProgress = 0f

    // True once the turn ring has been drawn in the current pass
    var pastRing = false
    /**
     * Created on the first hardware-accelerated frame on API 29 or later. Its first four slots
     * hold RenderNodes, which are cast at each use.
     */
    var renderNodes: Holder? = null
    /**
     * Cleared whenever anything drawn inside the two table layers changes. On the next frame
     * onDraw re-records both layers and the hand node.
     */
    var layersRecorded = false
    /**
     * Cleared when only the hand changes, so onDraw re-records just the hand node and leaves the
     * table layers as they were recorded.
     */
    var handRecorded = false
    var listener: TrixTableListener? = null
    /**
     * Animation time of the current frame. drawHand reads raise tweens at this instant, so every
     * card in one frame uses the same time.
     */
    var frameTime = 0f
    /**
     * Whether hand motions were still moving on the previous frame. It is kept so that the frame
     * after they settle is recorded once more.
     */
    var handAnimating = false
    var state: TrixTableState? = null
    var cardBackBitmap: Bitmap? = null
    var backgroundGradient: RadialGradient? = null
    /**
     * Target under the finger since ACTION_DOWN, drawn with a highlight overlay. It is cleared
     * when the finger slides off it, lifts or the gesture is cancelled.
     */
    var pressedTarget: TableTarget? = null
    /**
     * Avatar bounds that the active countdown ring surrounds. onDraw recomputes it every frame,
     * and it is null when there is no countdown.
     */
    var ringRect: DpRect? = null
    /**
     * Card currently dragged out of the hand. While it is set, drawHand skips that code and the
     * overlay draws the card under the finger.
     */
    var drag: CardDrag? = null
    var pendingState: Any? = null
    var ringBurst: RingBurst? = null
    /**
     * Obtained on ACTION_DOWN and recycled on up, on cancel or on detach. moveDrag reads it to get
     * the release velocity.
     */
    var velocityTracker: VelocityTracker? = null
    var downX = 0f
    var downY = 0f
    /**
     * Hand card code pressed at ACTION_DOWN. A move beyond touch slop turns it into a drag, but
     * only if the card is playable.
     */
    var pressedCode: String? = null
    /**
     * Bid the player has chosen. While it is set, every other chip fades to zero and hitTest
     * ignores all chips.
     */
    var selectedBidId: String? = null
    var resultPopup: ResultPopup? = null

    /**
     * Wall-clock source compared with the countdown's start and end times. animationTimeMs instead
     * counts from view creation.
     */
    var clock: () -> Long = { System.currentTimeMillis() }
    val density = resources.displayMetrics.density
    /**
     * Geometry in dp, replaced on every size change. unit mirrors layout.unit as a float for paint
     * and text sizes.
     */
    var layout = TableLayout(1.0, 1.0)
    var unit = 1.0f

    var avatarPlaceholder: Bitmap? = null
        set(value) {
            field = value
            // Avatars are drawn inside the recorded table layers, so a new placeholder needs those
            // layers re-recorded.
            invalidateLayers()
        }

    /**
     * Codes of the player's cards in display order. handTransform and dragging need one motion per
     * code, which updateHand creates after this list changes.
     */
    var handCodes: List<String> = emptyList()
    /**
     * Decoded avatar images keyed by URL. A seat whose URL has no entry here falls back to
     * avatarPlaceholder.
     */
    val avatarBitmaps = HashMap<String, Bitmap>()
    val cardPainter: CardPainter
    val ringRenderer: TurnRingRenderer
    val clockBitmap: Bitmap?
    val fill: Paint
    val stroke: Paint
    val textPaint: TextPaint

    init {
        // Falls back to the default bold face when the font resource cannot be loaded. The same
        // face is shared by the card painter and all text.
        val typeface = ResourcesCompat.getFont(context, 2131296256) ?: Typeface.DEFAULT_BOLD
        cardPainter = CardPainter(typeface)
        ringRenderer = TurnRingRenderer()
        clockBitmap = BitmapFactory.decodeResource(resources, 2131232034)
        // Fill paint shared by every draw helper. Each helper sets its color first and clears any
        // shader it installs, because later helpers assume there is none.
        fill = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        stroke = Paint(Paint.ANTI_ALIAS_FLAG)
        stroke.style = Paint.Style.STROKE
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG)
        textPaint.setTypeface(typeface)
        // Center alignment makes the x passed to drawText the middle of the text. Callers rely on
        // this when they add half a measured width to left-align text.
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * Scratch rectangle reused by the draw helpers; its contents are valid only until the next
     * helper call.
     */
    val rect = RectF()
    val clipPath = Path()
    val shaderMatrix = Matrix()
    /**
     * Vertical gradient spanning a height of 0 to 1. Bid chips stretch it over each chip face
     * through shaderMatrix.
     */
    val goldGradient = LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, -144618, -1270264, Shader.TileMode.CLAMP)
    /**
     * Drawn after the canvas is translated and then scaled by the mark size, so its coordinates
     * act as fractions of the mark.
     */
    val checkPath: Path = CardShapes.buildPath(CardShapes.CHECK_MARK)
    val startMs = SystemClock.uptimeMillis()
    /**
     * Milliseconds since the view was built, on the uptime clock. All tweens, springs and
     * startedAt stamps use this time base.
     */
    internal var animationTimeMs: () -> Long = { SystemClock.uptimeMillis() - startMs }
    /**
     * Layer that drawTable is currently producing; inCurrentLayer compares it with pastRing.
     */
    var layer = TableLayer.ALL
    /**
     * NaN means there is no previous frame, so the next onDraw uses a zero step instead of the
     * time spent idle.
     */
    var lastFrameMs = Float.NaN
    val handMotions = HashMap<String, HandCardMotion>()
    var suitCards: List<SuitCard> = emptyList()
    /**
     * Per-code springs that hold each suit card's top edge in dp.
     */
    val suitCardSprings = HashMap<String, Spring>()
    /**
     * Suit columns drawn in the overlay instead of the recorded layers, because one of their cards
     * is moving.
     */
    var animatingSuits: Set<Int> = emptySet()
    val flyingCards = ArrayList<FlyingCard>()
    val collectingCards = ArrayList<CollectingCard>()
    val returningCards = ArrayList<ReturningCard>()
    /**
     * Animation time of the last ring pulse, or NaN if there has been none. onDraw keeps frames
     * coming for 180 ms after a pulse.
     */
    var ringPulseStart = Float.NaN
    /**
     * Shared transform that onDraw, releaseDrag and the drag start in onTouchEvent fill and then
     * use at once.
     */
    val scratch = CardTransform()
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -1 }
    /**
     * Touch slop in pixels, compared with raw event distances before any dp conversion.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Chips kept in option order and keyed by option id. They are reused across updateBids calls
     * so cached bitmaps survive.
     */
    val bidChips = LinkedHashMap<String, BidChip>()
    /**
     * Chips whose option has disappeared. They keep being drawn until their fade-out tween ends.
     */
    val fadingBidChips = ArrayList<BidChip>()
    var previousHandCodes: List<String> = emptyList()

    /**
     * True when the current item belongs to the layer being recorded. Everything belongs to ALL,
     * items before the ring's seat go to UNDER_RING, and items after it go to OVER_RING.
     */
    private fun inCurrentLayer() = layer == TableLayer.ALL || (layer == TableLayer.OVER_RING) == pastRing

    // Upper-cases a card code and writes the rank "10" as "T"
    private fun normalizeCode(code: String): String {
        val upper = code.uppercase(Locale.ROOT)
        val rank = upper.dropLast(1)
        // For example "10h" becomes "TH" and "qs" becomes "QS".
        return (if (rank == "10") "T" else rank) + upper.takeLast(1)
    }

    /**
     * Maps a touch in pixels to the topmost target. It checks bid chips, then help, the score box,
     * seat avatars and finally hand cards, in that priority.
     */
    fun hitTest(x: Float, y: Float): TableTarget? {
        val px = x / density
        val py = y / density
        if (selectedBidId == null) {
            // Done chips cannot be tapped, and no chip can be tapped while a bid is selected.
            val chip = bidChips.values.firstOrNull { !it.option.done && contains(it.rect, px, py) }
            if (chip != null) {
                return BidTarget(chip.option.id)
            }
        }
        if (contains(layout.helpRect(), px, py)) {
            return HelpTarget
        }
        val current = state
        if (current != null) {
            if (current.score != null && contains(layout.scoreRect(), px, py)) {
                return ScoreTarget
            }
            for (slot in current.seats.keys) {
                val avatar = layout.avatarRect(slot)
                // Avatars are hit as circles: the distance from the touch to the center must be at
                // most half the width.
                if (Math.hypot(px - avatar.centerX(), py - avatar.centerY()) <= avatar.width / 2) {
                    return SeatTarget(slot)
                }
            }
            val size = handCodes.size
            val raised = current.raisedCode?.let { normalizeCode(it.trim()) }
            // Walks from the last card down, because later cards are drawn over earlier ones. This
            // way the visible card wins where cards overlap.
            for (index in size - 1 downTo 0) {
                val code = handCodes[index]
                val card = layout.handCardRect(index, size)
                // A raised card's hit box reaches up by the 0.05 unit lift. For example, with unit
                // 400 a raised card is also hit up to 20 dp above its resting top.
                val lift = if (code == raised) layout.unit * 0.05 else 0.0
                val top = card.top - lift
                val cx = px.toDouble()
                if (cx >= card.left && cx <= card.right()) {
                    val cy = py.toDouble()
                    if (cy >= top && cy <= card.bottom()) {
                        return HandCardTarget(code)
                    }
                }
            }
        }
        return null
    }

    fun isPlayable(code: String): Boolean {
        val current = state
        if (current != null && current.canPlay) {
            // Only the playable list is normalized here, so the code passed in must already be
            // normalized, as hand codes are.
            return current.playableCodes.any { normalizeCode(it) == code }
        }
        return false
    }

    /**
     * Restores full alpha to every chip and redraws. It is called when a chosen bid cannot be
     * sent.
     */
    fun clearBidSelection() {
        selectedBidId = null
        updateBidAlphas(animationTimeMs().toFloat())
        invalidate()
    }

    // Suit columns that still have a card moving and must be drawn above the layers
    fun collectAnimatingSuits(): HashSet<Int> {
        // A card counts as moving while its spring is unsettled or while a flight to the hand
        // carries its code.
        val moving = suitCards.filter { card ->
            val spring = suitCardSprings[card.code]
            if (spring != null && !spring.isSettled()) {
                true
            } else {
                flyingCards.any { it.toHand && it.code == card.code }
            }
        }
        return moving.mapTo(HashSet()) { it.column }
    }

    /**
     * Fills out with the dragged card's center and its hand width scaled by the lift tween. It
     * also sets the current tilt angle, full alpha and a fixed shadow of 0.0245 unit.
     */
    fun applyDrag(card: CardDrag, now: Float, out: CardTransform) {
        val width = layout.handCardWidth().toFloat()
        out.set(card.x, card.y, card.lift.valueAt(now) * width, card.tilt.value, 1.0f, unit * 0.0245f)
    }

    /**
     * Draws a circular avatar. It uses the URL's bitmap, else the placeholder, else a plain filled
     * circle.
     */
    fun drawAvatar(canvas: Canvas, bounds: DpRect, url: String?) {
        val cx = bounds.centerX().toFloat()
        val cy = bounds.centerY().toFloat()
        val size = bounds.width.toFloat()
        val radius = size / 2f
        val bitmap = url?.let { avatarBitmaps[it] } ?: avatarPlaceholder
        if (bitmap == null) {
            fill.color = -1946157056
            canvas.drawCircle(cx, cy, radius, fill)
            return
        }
        // Center-crops the bitmap to a square and scales it to the circle. For example, a 200x100
        // image with radius 20 is shifted 50 px left, scaled by 0.4, then moved to the circle's
        // top-left corner.
        val side = min(bitmap.width, bitmap.height).toFloat()
        val scale = 2f * radius / side
        shaderMatrix.setTranslate(-(bitmap.width - side) / 2f, -(bitmap.height - side) / 2f)
        shaderMatrix.postScale(scale, scale)
        shaderMatrix.postTranslate(cx - radius, cy - radius)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(shaderMatrix)
        fill.color = -1
        fill.shader = shader
        canvas.drawCircle(cx, cy, radius, fill)
        // Cleared so that later fills are not textured with this avatar.
        fill.shader = null
    }

    /**
     * Fits the clock image to the width of bounds, keeps its aspect ratio for the height and
     * centers it on bounds.
     */
    fun drawClock(canvas: Canvas, bounds: DpRect) {
        val bitmap = clockBitmap ?: return
        val width = bounds.width.toFloat()
        val height = bitmap.height * width / bitmap.width
        val cx = bounds.centerX().toFloat()
        val halfWidth = width / 2f
        val cy = bounds.centerY().toFloat()
        val halfHeight = height / 2f
        rect.set(cx - halfWidth, cy - halfHeight, bounds.centerX().toFloat() + halfWidth, bounds.centerY().toFloat() + halfHeight)
        fill.color = -1
        canvas.drawBitmap(bitmap, null, rect, fill)
    }

    /**
     * Draws the hand. When no card codes are known, it draws backCount card backs in the hand
     * slots instead.
     */
    fun drawHand(canvas: Canvas, state: TrixTableState) {
        val painter = cardPainter
        if (handCodes.isEmpty()) {
            val backs = state.backCount
            if (backs > 0) {
                for (index in 0 until backs) {
                    val card = layout.handCardRect(index, state.backCount)
                    val width = card.width
                    val top = card.top
                    val left = card.left
                    // The first card gets no shadow because no card lies beneath it.
                    if (index > 0) {
                        painter.drawShadow(canvas, left.toFloat(), top.toFloat(), width.toFloat())
                    }
                    painter.drawBack(canvas, left.toFloat(), top.toFloat(), width.toFloat())
                }
                return
            }
        }
        val size = handCodes.size
        val playable = state.playableCodes.mapTo(HashSet()) { normalizeCode(it) }
        val raised = state.raisedCode?.let { normalizeCode(it.trim()) }
        var first = true
        handCodes.forEachIndexed { index, code ->
            if (drag?.code == code) return@forEachIndexed
            if (returningCards.any { it.code == code }) return@forEachIndexed
            val card = layout.handCardRect(index, size)
            val motion = handMotions[code]
            // Uses the spring position when a motion exists, else the layout slot. The raise value
            // then lifts the card by up to 0.05 unit.
            val x = motion?.x?.value ?: card.left.toFloat()
            val raise = if (motion != null) motion.raise.valueAt(frameTime) else if (code == raised) 1.0f else 0.0f
            val y = card.top.toFloat() - raise * (layout.unit * 0.05).toFloat()
            val width = card.width
            if (!first) {
                painter.drawShadow(canvas, x, y, width.toFloat())
            }
            // Cards are dimmed only while the player can play and the card is not in the playable
            // set.
            val dimmed = state.canPlay && !playable.contains(code)
            cardPainter.drawFace(canvas, CardSize.HAND, code, x, y, width.toFloat(), dimmed)
            first = false
        }
    }

    /**
     * Draws one card centered on the transform's point, rotated, faded and shadowed. Cards at or
     * below 0.01 alpha are skipped.
     */
    fun drawCard(canvas: Canvas, code: String, size: CardSize, transform: CardTransform) {
        val alpha = transform.alpha
        if (alpha <= 0.01f) {
            return
        }
        val width = transform.width
        // Cards keep a 0.72 width-to-height ratio, so the height is the width divided by 0.72.
        val height = width / 0.72f
        if (alpha < 0.99f) {
            val x = transform.x
            val y = transform.y
            // The alpha layer is a square with a half-side equal to the card height around the
            // center. That is large enough to hold the card at any rotation.
            canvas.saveLayerAlpha(x - height, y - height, x + height, y + height, (alpha * 255).toInt())
        } else {
            canvas.save()
        }
        canvas.translate(transform.x, transform.y)
        canvas.rotate(transform.rotation)
        val shadow = transform.shadow
        // The shadow strength serves as the blur radius, and the shadow is offset downward by half
        // of it.
        if (shadow > 0.05f) {
            shadowPaint.setShadowLayer(shadow, 0.0f, 0.5f * shadow, 1426063360)
            rect.set(-width / 2f, -height / 2f, width / 2f, height / 2f)
            val radius = 0.07f * width
            canvas.drawRoundRect(rect, radius, radius, shadowPaint)
        }
        cardPainter.drawFace(canvas, size, code, -width / 2f, -height / 2f, width, false)
        canvas.restore()
    }

    /**
     * Draws the countdown ring around ringRect. Remaining time uses the wall clock, the pulse age
     * uses animation time, and Long.MAX_VALUE is passed when there has been no pulse.
     */
    fun drawRing(canvas: Canvas) {
        val bounds = ringRect ?: return
        val current = countdown ?: return
        val sincePulse = if (ringPulseStart.isNaN()) Long.MAX_VALUE else (frameTime - ringPulseStart).toLong()
        val cx = bounds.centerX().toFloat()
        val cy = bounds.centerY().toFloat()
        val size = bounds.width.toFloat()
        val progress = ringProgress
        val remaining = current.endMs - clock()
        val time = animationTimeMs()
        ringRenderer.draw(canvas, cx, cy, size, progress, remaining, time, sincePulse)
    }

    /**
     * Draws, in order, the background, seats, trick, suit columns, score box, contract, help
     * button, last trick, hand and the player's panel. The layer argument decides which of these
     * are drawn, so one call per layer splits the same sequence at the ring.
     */
    fun drawTable(canvas: Canvas, state: TrixTableState, layer: TableLayer) {
        this.layer = layer
        // Without a ring every item counts as past it, so the whole table lands in OVER_RING and
        // UNDER_RING stays empty.
        pastRing = ringRect == null
        if (inCurrentLayer()) {
            fill.color = -1
            fill.shader = backgroundGradient
            canvas.drawRect(0.0f, 0.0f, layout.width.toFloat(), layout.height.toFloat(), fill)
            fill.shader = null
        }
        for (slot in SEAT_ORDER) {
            val seat = state.seats[slot] ?: continue
            if (inCurrentLayer()) {
                val back = cardBackBitmap
                // Fans out at most five backs, 25 degrees apart and centered on the seat's base
                // angle. For example, three cards at TOP rotate by -25, 0 and 25 degrees about the
                // avatar center.
                val count = min(5, seat.cardCount)
                if (back != null) {
                    for (i in 0 until count) {
                        val spread = count.coerceIn(0, 5)
                        val baseAngle = when (slot) {
                            Seat.BOTTOM -> 180.0
                            Seat.RIGHT -> 90.0
                            Seat.TOP -> 0.0
                            Seat.LEFT -> -90.0
                        }
                        val avatar = layout.avatarRect(slot)
                        val centerX = avatar.centerX()
                        val centerY = avatar.centerY()
                        val u = layout.unit
                        val x = centerX.toFloat()
                        val y = centerY.toFloat()
                        canvas.save()
                        canvas.rotate(((i - (spread - 1) / 2.0) * 25.0 + baseAngle).toFloat(), x, y)
                        val half = (u * 0.066).toFloat() / 2
                        // Each back stands above the avatar center, so rotating about that center
                        // swings it around the avatar.
                        rect.set(x - half, y - (u * 0.09).toFloat(), half + x, y)
                        fill.color = -1
                        canvas.drawBitmap(back, null, rect, fill)
                        canvas.restore()
                    }
                }
            }
            val seatCountdown = seat.countdown
            // Reaching the active seat marks the split point. The ring is drawn inline only for
            // ALL, and everything after this point goes to the over-ring layer. The ring therefore
            // covers earlier seats but not this avatar.
            if (seatCountdown != null && seatCountdown == countdown) {
                if (this.layer == TableLayer.ALL) {
                    drawRing(canvas)
                }
                pastRing = true
            }
            if (inCurrentLayer()) {
                val avatar = layout.avatarRect(slot)
                drawAvatar(canvas, avatar, seat.avatarUrl)
                if (seat.showsClock) {
                    drawClock(canvas, layout.clockRect(layout.avatarRect(slot)))
                }
                if (pressedTarget == SeatTarget(slot)) {
                    fill.color = 637534208
                    canvas.drawCircle(avatar.centerX().toFloat(), avatar.centerY().toFloat(), avatar.width.toFloat() / 2, fill)
                }
                val nameRect = layout.nameRect(slot)
                drawPill(canvas, nameRect, -1946157056)
                drawText(
                    nameRect.centerX().toFloat(), nameRect.centerY().toFloat(), 0.028f * unit,
                    nameRect.width.toFloat() - unit * 0.02f, -1, canvas, seat.name,
                )
                val label = layout.nameRect(slot)
                val u = layout.unit
                // Side seats get the score pill under the name at a fixed height. Top and bottom
                // seats get it to the right of the name.
                val scoreRect = if (slot != Seat.TOP && slot != Seat.BOTTOM) {
                    val width = u * 0.11
                    val height = u * 0.046
                    DpRect(label.centerX() - width / 2, 0.567 * u + layout.contentTop - height / 2, width, height)
                } else {
                    DpRect(0.01 * u + label.right(), label.top, u * 0.11, u * 0.046)
                }
                val score = seat.score
                drawPill(canvas, scoreRect, scoreColor(score))
                drawText(
                    scoreRect.centerX().toFloat(), scoreRect.centerY().toFloat(), 0.032f * unit,
                    Float.MAX_VALUE, -1, canvas, score.toString(),
                )
                val revealed = seat.revealedCards.take(4)
                // Cards for RIGHT shift leftward, so drawing them in reverse keeps the rightmost
                // card on top for every seat.
                val order = if (slot == Seat.RIGHT) revealed.indices.reversed() else revealed.indices
                for (i in order) {
                    val cardUnit = layout.unit
                    val width = cardUnit * 0.06
                    val height = width / 0.72
                    val shift = cardUnit * 0.035 * i
                    val centerX = layout.centerX
                    val card = when (slot) {
                        Seat.BOTTOM -> DpRect(cardUnit * 0.1 + centerX + shift, layout.height - cardUnit * 0.02 - height, width, height)
                        Seat.RIGHT -> DpRect(layout.contentRight - cardUnit * 0.02 - width - shift, cardUnit * 0.6 + layout.contentTop, width, height)
                        Seat.TOP -> DpRect(cardUnit * 0.1 + centerX + shift, cardUnit * 0.02, width, height)
                        Seat.LEFT -> DpRect(cardUnit * 0.02 + layout.contentLeft + shift, cardUnit * 0.6 + layout.contentTop, width, height)
                    }
                    cardPainter.drawFace(
                        canvas, CardSize.SMALL, revealed[i], card.left.toFloat(), card.top.toFloat(),
                        card.width.toFloat(), false,
                    )
                }
            }
        }
        if (inCurrentLayer()) {
            val trick = state.trick
            if (trick != null) {
                // Played cards still in flight are skipped, because the overlay draws them. When a
                // flight is removed, layersRecorded is cleared so the card appears here.
                played@ for (played in trick.cards) {
                    val code = played.code
                    for (i in flyingCards.indices) {
                        if (flyingCards[i].code == code) continue@played
                    }
                    // Placement is built from the same inputs that trickTransform uses, so the
                    // resting spot matches the transform that method produces.
                    val jitter = CardShapes.trickJitter(trick.roundIndex, trick.trickIndex, trick.id, code)
                    val placement = layout.trickPlacement(played.slot, jitter.offset, jitter.angle)
                    val x = placement.x.toFloat()
                    val y = placement.y.toFloat()
                    canvas.save()
                    canvas.rotate(placement.rotation.toFloat(), x, y)
                    val width = placement.width.toFloat()
                    val top = y - placement.height.toFloat() / 2
                    cardPainter.drawFace(canvas, CardSize.TABLE, code, x - width / 2, top, width, false)
                    canvas.restore()
                }
            }
            if (state.handBySuit != null) {
                suits@ for (card in suitCards) {
                    // Columns with a moving card are left to the overlay, so this layer shows only
                    // settled columns.
                    if (!animatingSuits.contains(card.column)) {
                        for (i in flyingCards.indices) {
                            if (flyingCards[i].code == card.code) continue@suits
                        }
                        val bounds = card.rect
                        cardPainter.drawFace(
                            canvas, CardSize.HAND, card.code, bounds.left.toFloat(), bounds.top.toFloat(),
                            bounds.width.toFloat(), false,
                        )
                    }
                }
            }
            val score = state.score
            if (score != null) {
                val box = layout.scoreRect()
                val radius = unit * 0.03f
                rect.set(box.left.toFloat(), box.top.toFloat(), box.right().toFloat(), box.bottom().toFloat())
                fill.color = -1946157056
                canvas.drawRoundRect(rect, radius, radius, fill)
                when (score) {
                    is TeamScores -> {
                        // Team scores use two columns at 0.075 and 0.185 unit from the box's left
                        // edge. Each column has a label row on top and a colored pill below it.
                        listOf(score.firstLabel to score.firstScore, score.secondLabel to score.secondScore)
                            .forEachIndexed { index, (label, value) ->
                                val u = layout.unit
                                val labelBox = layout.scoreRect()
                                val labelX = (if (index == 0) 0.075 else 0.185) * u + labelBox.left
                                val labelHeight = u * 0.04
                                val labelY = labelBox.top + labelHeight
                                val labelWidth = u * 0.1
                                val labelRect = DpRect(labelX - labelWidth / 2, labelY - labelHeight / 2, labelWidth, labelHeight)
                                drawText(
                                    labelRect.centerX().toFloat(), labelRect.centerY().toFloat(), unit * 0.028f,
                                    labelWidth.toFloat(), -1, canvas, label,
                                )
                                val pillBox = layout.scoreRect()
                                val pillUnit = layout.unit
                                val pillX = (if (index == 0) 0.075 else 0.185) * pillUnit + pillBox.left
                                val pillY = pillUnit * 0.11 + pillBox.top
                                val pillWidth = pillUnit * 0.1
                                val pillHeight = pillUnit * 0.06
                                val left = pillX - pillWidth / 2
                                val top = pillY - pillHeight / 2
                                val color = scoreColor(value)
                                rect.set(left.toFloat(), top.toFloat(), (left + pillWidth).toFloat(), (top + pillHeight).toFloat())
                                fill.color = color
                                canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, fill)
                                drawText(
                                    (pillWidth / 2 + left).toFloat(), (pillHeight / 2 + top).toFloat(), 0.04f * unit,
                                    Float.MAX_VALUE, -1, canvas, value.toString(),
                                )
                            }
                    }
                    is SeatScores -> {
                        for ((slot, value) in score.scores) {
                            // Each seat's pill sits at the point of the score box that matches its
                            // seat's side of the table.
                            val (offsetX, offsetY) = when (slot) {
                                Seat.BOTTOM -> 0.13 to 0.135
                                Seat.RIGHT -> 0.195 to 0.085
                                Seat.TOP -> 0.13 to 0.035
                                Seat.LEFT -> 0.065 to 0.085
                            }
                            val pillBox = layout.scoreRect()
                            val u = layout.unit
                            val pillX = offsetX * u + pillBox.left
                            val pillY = offsetY * u + pillBox.top
                            val pillHeight = 0.045 * u
                            val pillWidth = u * 0.1
                            val left = pillX - pillWidth / 2
                            val top = pillY - pillHeight / 2
                            val color = scoreColor(value)
                            rect.set(left.toFloat(), top.toFloat(), (left + pillWidth).toFloat(), (top + pillHeight).toFloat())
                            fill.color = color
                            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, fill)
                            drawText(
                                (pillWidth / 2 + left).toFloat(), (pillHeight / 2 + top).toFloat(), unit * 0.03f,
                                Float.MAX_VALUE, -1, canvas, value.toString(),
                            )
                        }
                    }
                }
                // Pressed highlight over the whole score box.
                if (pressedTarget == ScoreTarget) {
                    rect.set(box.left.toFloat(), box.top.toFloat(), box.right().toFloat(), box.bottom().toFloat())
                    fill.color = 637534208
                    canvas.drawRoundRect(rect, radius, radius, fill)
                }
            }
            val contract = state.contract
            if (contract != null) {
                val u = layout.unit
                val left = u * 0.02 + layout.contentLeft
                val top = u * 0.195
                val height = u * 0.066
                val startX = left.toFloat()
                val endX = (left + u * 0.2).toFloat()
                rect.set(startX, top.toFloat(), endX, (top + height).toFloat())
                fill.color = -1946157056
                canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, fill)
                val cardHeight = 0.052f * unit
                val cardWidth = cardHeight * 0.72f
                var x = unit * 0.012f + startX
                val centerY = (height / 2 + top).toFloat()
                val cardTop = centerY - cardHeight / 2f
                val hidden = contract.hidden
                val suit = contract.suitCode
                // The contract pill starts with a card back when the contract is hidden, else with
                // the suit card if there is one. The text begins after it.
                if (hidden) {
                    cardPainter.drawBack(canvas, x, cardTop, cardWidth)
                } else if (suit != null) {
                    cardPainter.drawFace(canvas, CardSize.SMALL, suit, x, cardTop, cardWidth, false)
                }
                if (hidden || suit != null) {
                    x = x + cardWidth + unit * 0.012f * 0.6f
                }
                val maxWidth = endX - 0.012f * unit - x
                val baseSize = unit * 0.034f
                textPaint.textSize = baseSize
                val text = contract.text
                val measured = textPaint.measureText(text)
                // Text shrinks in proportion to the free width but not below 0.024 unit, and is
                // then ellipsized. For example, text measuring 120 against 90 free at a base size
                // of 13.6 gets size 10.2.
                val textSize = if (measured > maxWidth) max(unit * 0.024f, baseSize * maxWidth / measured) else baseSize
                textPaint.textSize = textSize
                val shown = TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END).toString()
                // Adding half the measured width turns the centered drawText into left-aligned
                // text that starts at x.
                drawText(textPaint.measureText(shown) / 2f + x, centerY, textSize, Float.MAX_VALUE, -1, canvas, shown)
            }
            val help = layout.helpRect()
            fill.color = -1946157056
            val helpX = help.centerX().toFloat()
            val helpY = help.centerY().toFloat()
            val helpSize = help.width.toFloat()
            val helpRadius = helpSize / 2
            canvas.drawCircle(helpX, helpY, helpRadius, fill)
            drawText(help.centerX().toFloat(), help.centerY().toFloat(), helpSize * 0.55f, Float.MAX_VALUE, -1, canvas, "?")
            if (pressedTarget == HelpTarget) {
                fill.color = 637534208
                canvas.drawCircle(help.centerX().toFloat(), help.centerY().toFloat(), helpRadius, fill)
            }
            // Last-trick cards sit around an anchor near the top right, each offset one step
            // toward the card's seat.
            for (played in state.lastTrick) {
                val slot = played.slot
                val u = layout.unit
                val width = u * 0.05
                val anchorX = layout.contentRight - u * 0.1
                val halfHeight = width / 0.72 / 2
                val anchorY = halfHeight + (u * 0.04 + u * 0.11)
                val (dx, dy) = when (slot) {
                    Seat.BOTTOM -> 0 to 1
                    Seat.RIGHT -> 1 to 0
                    Seat.TOP -> 0 to -1
                    Seat.LEFT -> -1 to 0
                }
                cardPainter.drawFace(
                    canvas, CardSize.SMALL, played.code,
                    (dx * 0.054 * u + anchorX - width / 2).toFloat(),
                    (dy * 0.04 * u + anchorY - halfHeight).toFloat(), width.toFloat(), false,
                )
            }
            val nodes = renderNodes
            // Layered recordings draw the hand through its own render node, so a hand-only change
            // needs no layer re-recording. The software path draws the hand inline.
            if (this.layer != TableLayer.ALL && Build.VERSION.SDK_INT >= 29 && nodes != null) {
                canvas.save()
                val scale = 1 / density
                canvas.scale(scale, scale)
                canvas.drawRenderNode(nodes.third as RenderNode)
                canvas.restore()
            } else {
                drawHand(canvas, state)
            }
        }
        val self = state.self
        if (self != null) {
            val selfCountdown = self.countdown
            val hasCountdown = selfCountdown != null
            if (inCurrentLayer()) {
                val panel = layout.selfPanelRect()
                val radius = unit * 0.03f
                rect.set(panel.left.toFloat(), panel.top.toFloat(), panel.right().toFloat(), panel.bottom().toFloat())
                val overlayColor: Int
                // The frosted panel needs RenderEffect, which is available from API 31, and a
                // layered recording.
                if (this.layer != TableLayer.ALL && Build.VERSION.SDK_INT >= 31) {
                    val nodes = renderNodes
                    if (nodes != null) {
                        // Frosted panel: blurred copy of the hand under the panel
                        val blur = nodes.fourth as RenderNode
                        val blurRadius = density * 12.0f
                        // The blur node is rebuilt here, so it is refreshed whenever the layers
                        // are recorded.
                        blur.setPosition(0, 0, width, height)
                        blur.setRenderEffect(RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.DECAL))
                        blur.beginRecording().drawRenderNode(nodes.third as RenderNode)
                        blur.endRecording()
                        canvas.save()
                        clipPath.rewind()
                        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
                        // Inside the panel clip, the background gradient is drawn first and the
                        // blurred hand over it. This is done at pixel scale because the nodes are
                        // recorded in pixels.
                        canvas.clipPath(clipPath)
                        fill.color = -1
                        fill.shader = backgroundGradient
                        canvas.drawRect(rect, fill)
                        fill.shader = null
                        val scale = 1 / density
                        canvas.scale(scale, scale)
                        canvas.drawRenderNode(blur)
                        canvas.restore()
                        overlayColor = -1946157056
                    } else {
                        overlayColor = -1509949440
                    }
                } else {
                    overlayColor = -1509949440
                }
                fill.color = overlayColor
                canvas.drawRoundRect(rect, radius, radius, fill)
                stroke.color = 536870911
                stroke.strokeWidth = 0.5f
                canvas.drawRoundRect(rect, radius, radius, stroke)
            }
            // Same ring split as for the seats: the player's panel comes before the ring and the
            // avatar after it.
            if (hasCountdown && selfCountdown == countdown) {
                if (this.layer == TableLayer.ALL) {
                    drawRing(canvas)
                }
                pastRing = true
            }
            if (inCurrentLayer()) {
                drawAvatar(canvas, layout.selfAvatarRect(), self.avatarUrl)
                if (self.showsClock) {
                    drawClock(canvas, layout.clockRect(layout.selfAvatarRect()))
                }
                val textSize = unit * 0.03f
                textPaint.textSize = textSize
                val maxWidth = (layout.unit * 0.2).toFloat()
                // The name is capped at 0.2 unit, and the name plus the score pill are centered as
                // one group on the table's center.
                val name = TextUtils.ellipsize(self.name, textPaint, maxWidth, TextUtils.TruncateAt.END).toString()
                val nameWidth = min(textPaint.measureText(name).toDouble(), layout.unit * 0.2)
                val u = layout.unit
                val gap = 0.01 * u
                val pillWidth = 0.1 * u
                // For example, unit 400 and a name width of 60 give a group of 60 + 4 + 40 = 104
                // dp, so the name starts 52 dp left of center.
                val left = layout.centerX - (pillWidth + (gap + nameWidth)) / 2
                val top = u * 0.075 + layout.selfPanelRect().top - 0.02 * u
                val pillHeight = u * 0.04
                val pillLeft = left + nameWidth + gap
                drawText((nameWidth / 2 + left).toFloat(), (pillHeight / 2 + top).toFloat(), textSize, Float.MAX_VALUE, -1, canvas, name)
                rect.set(pillLeft.toFloat(), top.toFloat(), (pillLeft + pillWidth).toFloat(), (top + pillHeight).toFloat())
                val score = self.score
                fill.color = scoreColor(score)
                canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, fill)
                drawText(rect.centerX(), rect.centerY(), unit * 0.028f, Float.MAX_VALUE, -1, canvas, score.toString())
            }
        }
    }

    /**
     * Draws text centered on x and vertically centered on y. It ellipsizes only when a finite
     * maxWidth is given.
     */
    fun drawText(x: Float, y: Float, size: Float, maxWidth: Float, color: Int, canvas: Canvas, text: String) {
        textPaint.textSize = size
        textPaint.color = color
        val shown = if (maxWidth < Float.MAX_VALUE) {
            TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END).toString()
        } else {
            text
        }
        val metrics = textPaint.fontMetrics
        // Shifting by half of ascent plus descent puts the middle of the glyph box on y, since
        // ascent is negative.
        canvas.drawText(shown, x, y - (metrics.ascent + metrics.descent) / 2, textPaint)
    }

    /**
     * Queues a card flight to target. A card that left the player's hand starts from its current
     * spot; any other card starts from a seat avatar.
     */
    fun launchCard(
        code: String,
        slot: Seat?,
        target: CardTransform,
        state: TrixTableState,
        previousHand: List<String>,
        nextState: TrixTableState,
        now: Float,
    ) {
        val from = CardTransform()
        val nextSelf = nextState.self
        // A card counts as leaving the hand when the next state has a player, the card was in the
        // previous hand, and it is no longer in handCodes.
        val fromHand = nextSelf != null && previousHand.contains(code) && !handCodes.contains(code)
        val velocityX: Float
        val velocityY: Float
        if (fromHand) {
            val current = drag
            val returning = returningCards.firstOrNull { it.code == code }
            // A drag or a returning card hands over its position and velocity, so the flight
            // continues that motion. The drag or return entry is removed so the card is not drawn
            // twice.
            if (current != null && current.code == code) {
                applyDrag(current, now, from)
                velocityX = current.velocityX
                velocityY = current.velocityY
                drag = null
            } else if (returning != null) {
                applyReturning(returning, from)
                velocityX = returning.x.velocity
                velocityY = returning.y.velocity
                returningCards.remove(returning)
            } else {
                // Without a motion the card has no known position, and no flight is started.
                if (!handTransform(code, now, from)) {
                    return
                }
                velocityX = 0.0f
                velocityY = 0.0f
            }
        } else {
            var source: DpRect? = null
            // With no slot, the source is the seat whose countdown is running, else the player's
            // avatar if their own countdown runs. With neither, nothing is launched.
            if (slot == null) {
                val active = state.seats.entries.firstOrNull { it.value.countdown != null }
                if (active != null) {
                    source = layout.avatarRect(active.key)
                } else {
                    val self = state.self
                    if (self != null && self.countdown != null) {
                        source = layout.selfAvatarRect()
                    }
                }
                if (source == null) {
                    return
                }
            } else if (slot == Seat.BOTTOM && nextSelf != null) {
                source = layout.selfAvatarRect()
            } else {
                source = layout.avatarRect(slot)
            }
            // Cards from seats start at the avatar center at 0.4 of the target width.
            from.set(source.centerX().toFloat(), source.centerY().toFloat(), target.width * 0.4f)
            velocityX = 0.0f
            velocityY = 0.0f
        }
        // Cards with a seat get a spin value of 120; cards launched without a slot get none.
        val spin = if (slot != null) 120.0f else 0.0f
        flyingCards.add(FlyingCard(code, CardFlight(from, target, unit, velocityX, velocityY, spin), now, fromHand, slot == null))
    }

    /**
     * Writes the center and width of the code's hand slot, lifted by its raise tween. It returns
     * false if the code has no motion.
     */
    fun handTransform(code: String, now: Float, out: CardTransform): Boolean {
        val motion = handMotions[code] ?: return false
        val width = layout.handCardWidth().toFloat()
        val height = (layout.handCardWidth() / 0.72).toFloat()
        val x = motion.x.value
        out.set(
            width / 2 + x,
            height / 2 + layout.handTop().toFloat() - motion.raise.valueAt(now) * (layout.unit * 0.05).toFloat(),
            width,
        )
        return true
    }

    // One column per suit, cards stacked top to bottom in rank order
    fun layoutSuitCards(handBySuit: LinkedHashMap<Char, String>): ArrayList<SuitCard> {
        val result = ArrayList<SuitCard>()
        "HSDC".forEachIndexed { column, suit ->
            val codes = handBySuit[suit] ?: ""
            // Characters not found in TableLayout.RANKS are dropped, and ranks sort by their index
            // in that list.
            val ranks = codes.map { TableLayout.RANKS.indexOf(it.toString()) }.filter { it >= 0 }.sorted()
            ranks.forEachIndexed { index, rank ->
                val code = "" + TableLayout.RANKS[rank] + suit
                val size = ranks.size
                val area = layout.handArea()
                val u = layout.unit
                val width = u * 0.115
                val cardSize = u * 0.115
                val free = layout.handArea().height - u * 0.115 / 0.72
                val gaps = size - 1
                // For example, with unit 400 a card is 46 wide and about 63.9 tall. With a hand
                // area 200 tall, five cards have a step of 34.0, above 0.555 x 46, so the spacing
                // is capped at 26.7. Thirteen cards have a step of 11.3, so the 14.4 floor
                // applies.
                val step = free / max(1, gaps)
                val spacing = if (step >= 0.555 * cardSize) {
                    min(cardSize * 0.58, step)
                } else {
                    max(0.036 * u, min(cardSize * 0.33, step))
                }
                // The stack is centered vertically in the hand area and may overflow it when the
                // minimum spacing applies.
                val top = (area.height - (u * 0.115 / 0.72 + gaps * spacing)) / 2 + area.top
                // Four columns 0.115 unit wide with 0.025 unit gaps are centered on the table, so
                // the block is four widths plus three gaps wide.
                val left = (0.025 * u + width) * column + (layout.centerX - (0.07500000000000001 * u + 4 * width) / 2)
                val bounds = DpRect(left, index * spacing + top, width, u * 0.115 / 0.72)
                result.add(SuitCard(code, column, bounds))
            }
        }
        return result
    }

    /**
     * Releases the tracker so a gesture cut off by detaching does not keep holding it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Each frame steps all animations by the elapsed time, prunes finished ones, and draws the
     * table and the overlay. It keeps posting frames until nothing moves.
     */
    override fun onDraw(canvas: Canvas) {
        val current = state ?: return
        if (width == 0 || height == 0) return
        val now = animationTimeMs().toFloat()
        // The step is capped at 32 ms so a stalled frame does not make springs jump. For example,
        // 50 ms since the last frame advances them by only 32.
        val dt = if (lastFrameMs.isNaN()) 0.0f else (now - lastFrameMs).coerceIn(0.0f, 32.0f)
        lastFrameMs = now
        frameTime = now

        var handMoving = false
        for (motion in handMotions.values) {
            val x = motion.x
            x.step(dt)
            // A motion counts as moving until its x spring settles and its raise tween has run its
            // full duration.
            if (x.isSettled()) {
                val raise = motion.raise
                if (now - raise.startedAt >= raise.duration) {
                    continue
                }
            }
            handMoving = true
        }
        // Re-records the hand while it is moving and on the first frame after it stops, so the
        // settled position is captured.
        if (handMoving || handAnimating) {
            handRecorded = false
        }
        handAnimating = handMoving
        for (spring in suitCardSprings.values) {
            spring.step(dt)
        }
        for (i in flyingCards.size - 1 downTo 0) {
            val card = flyingCards[i]
            // A flight is kept 260 ms past its duration. Removing it brings the card back into the
            // recorded layers, which must then be redrawn.
            if (now - card.startedAt >= 260.0f + card.flight.durationMs) {
                flyingCards.removeAt(i)
                layersRecorded = false
            }
        }
        val suits = collectAnimatingSuits()
        // Columns entering or leaving the overlay move between the layers and the overlay, so the
        // layers are re-recorded.
        if (suits != animatingSuits) {
            animatingSuits = suits
            layersRecorded = false
        }
        for (i in collectingCards.size - 1 downTo 0) {
            val card = collectingCards[i]
            // Collecting cards expire 320 ms after their delay, which is the length of their eased
            // motion in the overlay.
            if (now - card.startedAt >= card.motion.delayMs + 320L) {
                collectingCards.removeAt(i)
            }
        }
        val dragged = drag
        if (dragged != null) {
            val idle = now - dragged.movedAt
            val tilt = dragged.tilt
            // After 60 ms without movement, the tilt eases back to level.
            if (idle > 60.0f) {
                tilt.target = 0.0f
            }
            tilt.step(dt)
        }
        var index = returningCards.size - 1
        while (index >= 0) {
            val card = returningCards[index]
            val releaseAt = card.releaseAt
            val y = card.y
            val x = card.x
            if (now < releaseAt) {
                // Still coasting from the release velocity
                val decay = exp(-dt / 120.0f)
                val xValue = x.velocity * dt + x.value
                x.value = xValue
                x.velocity = x.velocity * decay
                x.target = xValue
                val yValue = y.velocity * dt + y.value
                y.value = yValue
                y.velocity = y.velocity * decay
                y.target = yValue
            } else {
                // After release the card springs to its hand slot. If the code has no motion, the
                // previous targets are kept.
                val found = handTransform(card.code, now, scratch)
                val cardWidth = card.width
                if (found) {
                    x.target = scratch.x
                    y.target = scratch.y
                    cardWidth.target = scratch.width
                }
                val rotation = card.rotation
                rotation.target = 0.0f
                val shadow = card.shadow
                shadow.target = 0.0f
                x.step(dt)
                y.step(dt)
                rotation.step(dt)
                cardWidth.step(dt)
                shadow.step(dt)
                // Once settled, the card leaves the list and the hand node is re-recorded so that
                // drawHand shows it in its slot.
                if (x.isSettled() && y.isSettled() && rotation.isSettled() && cardWidth.isSettled()) {
                    returningCards.removeAt(index)
                    handRecorded = false
                }
            }
            index--
        }
        val burst = ringBurst
        if (burst != null && now - burst.startedAt >= 150.0f) {
            ringBurst = null
        }
        // Fading chips are dropped once their fade tween has run its full duration.
        fadingBidChips.removeAll { now - it.alpha.startedAt >= it.alpha.duration }
        val popup = resultPopup
        if (popup != null && now - popup.hiddenAt >= 250.0f) {
            resultPopup = null
        }

        val active = countdown
        // The ring goes around the seat whose countdown equals the active one, otherwise around
        // the player's avatar.
        ringRect = if (active == null) {
            null
        } else {
            val seats = current.seats
            if (seats.values.any { it.countdown == active }) {
                layout.avatarRect(seats.entries.first { it.value.countdown == active }.key)
            } else {
                layout.selfAvatarRect()
            }
        }
        if (active != null) {
            val end = active.endMs
            val start = active.startMs
            val span = max(1L, end - start)
            // For example, start 1000, end 11000 and a clock of 6000 give progress 0.5. The span
            // is at least 1 ms, so equal start and end do not divide by zero.
            val progress = ((clock() - start).toFloat() / span).coerceIn(0.0f, 1.0f)
            ringProgress = max(ringProgress, progress)
        }

        val scale = density
        // Render nodes need API 29 and a hardware canvas. Otherwise the whole table is drawn
        // directly every frame.
        if (Build.VERSION.SDK_INT >= 29 && canvas.isHardwareAccelerated) {
            var nodes = renderNodes
            if (nodes == null) {
                // Under-ring, over-ring, hand and blur render nodes
                nodes = Holder(13)
                renderNodes = nodes
            }
            // The hand node is re-recorded whenever either flag is clear, because freshly recorded
            // layers and the blur node draw it.
            if (!layersRecorded || !handRecorded) {
                val handNode = nodes.third as RenderNode
                handNode.setPosition(0, 0, width, height)
                val recording = handNode.beginRecording()
                // Recordings are made in dp and scaled to pixels, while the node itself is
                // positioned in pixels.
                recording.scale(scale, scale)
                drawHand(recording, current)
                handNode.endRecording()
                handRecorded = true
            }
            if (!layersRecorded) {
                val layers = listOf(
                    nodes.first as RenderNode to TableLayer.UNDER_RING,
                    nodes.second as RenderNode to TableLayer.OVER_RING,
                )
                for ((node, tableLayer) in layers) {
                    node.setPosition(0, 0, width, height)
                    val recording = node.beginRecording()
                    recording.scale(scale, scale)
                    drawTable(recording, current, tableLayer)
                    node.endRecording()
                }
                layersRecorded = true
            }
            // The live ring is drawn between the two recorded layers every frame, so its progress
            // updates without re-recording them.
            canvas.drawRenderNode(nodes.first as RenderNode)
            canvas.save()
            canvas.scale(scale, scale)
            drawRing(canvas)
            canvas.restore()
            canvas.drawRenderNode(nodes.second as RenderNode)
        } else {
            canvas.save()
            canvas.scale(scale, scale)
            drawTable(canvas, current, TableLayer.ALL)
            canvas.restore()
        }

        val shownPopup = resultPopup
        if (shownPopup != null) run popup@{
            val sinceShown = now - shownPopup.shownAt
            val sinceHidden = now - shownPopup.hiddenAt
            // appear runs from 0 to 1 over 220 ms and is shaped by a cubic ease-out. For example,
            // 110 ms gives 1 - 0.5^3 = 0.875.
            val appear = sinceShown / 220L
            val remaining = 1.0f - appear.coerceIn(0.0f, 1.0f)
            val eased = 1.0f - remaining * remaining * remaining
            // Once hiddenAt has passed, alpha fades linearly to zero over 250 ms. Before that,
            // only the appear easing applies.
            val alpha = if (!(sinceHidden < 0.0f)) eased * (1.0f - (sinceHidden / 250L).coerceIn(0.0f, 1.0f)) else eased
            if (alpha <= 0.01f) return@popup
            val area = layout.handArea()
            val centerX = area.centerX()
            val u = layout.unit
            val centerY = 0.44 * u + layout.contentTop
            val boxWidth = min(area.width, 0.8 * u)
            val boxHeight = 0.2 * u
            val halfWidth = boxWidth / 2
            val left = centerX - halfWidth
            val halfHeight = boxHeight / 2
            val top = centerY - halfHeight
            val pixels = scale.toDouble()
            // The bitmap origin is floored to whole pixels and its size rounded up, so the cached
            // image is drawn at an exact pixel offset.
            val originX = floor(left * pixels).toFloat()
            val originY = floor(top * pixels).toFloat()
            var bitmap = shownPopup.bitmap
            // The popup is rendered once into a bitmap cached on the popup. After that it is only
            // faded and scaled each frame.
            if (bitmap == null) {
                val right = left + boxWidth
                val bitmapWidth = ceil(right * pixels).toInt() - originX.toInt()
                val lift = unit * 0.01f
                val bottom = top + boxHeight
                // The height includes the 0.01 unit drop shadow below the box.
                val bitmapHeight = ceil((bottom + lift) * pixels).toInt() - originY.toInt()
                if (bitmapWidth >= 1 && bitmapHeight >= 1) {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                    val popupCanvas = Canvas(bitmap)
                    popupCanvas.translate(-originX, -originY)
                    popupCanvas.scale(scale, scale)
                    val radius = unit * 0.03f
                    val drop = unit * 0.01f
                    val boxLeft = left.toFloat()
                    val boxTop = top.toFloat()
                    val boxRight = right.toFloat()
                    val boxBottom = bottom.toFloat()
                    rect.set(boxLeft, boxTop + drop, boxRight, boxBottom + drop)
                    fill.color = 771751936
                    popupCanvas.drawRoundRect(rect, radius, radius, fill)
                    rect.offset(0.0f, -drop)
                    fill.color = -351657450
                    popupCanvas.drawRoundRect(rect, radius, radius, fill)
                    val lineHeight = unit * 0.004f
                    val lineInset = unit * 0.012f
                    val sideInset = unit * 0.04f
                    fill.color = -144618
                    val lines = floatArrayOf(boxTop + lineInset, boxBottom - lineInset)
                    for (lineY in lines) {
                        val half = lineHeight / 2
                        popupCanvas.drawRect(boxLeft + sideInset, lineY - half, boxRight - sideInset, lineY + half, fill)
                    }
                    val cardHeight = 0.13f * unit
                    val cardWidth = cardHeight * 0.72f
                    val stackStep = unit * 0.02f
                    val content = shownPopup.content
                    val icon = content.icon
                    val iconWidth = if (icon == null) {
                        0.0f
                    } else if (icon == TripleBackIcon) {
                        2 * stackStep + cardWidth
                    } else {
                        cardWidth
                    }
                    val iconGap = if (iconWidth > 0.0f) unit * 0.03f else 0.0f
                    val maxText = boxWidth.toFloat() - 0.08f * unit - iconWidth - iconGap
                    var titleSize = unit * 0.05f
                    textPaint.textSize = titleSize
                    val title = content.title
                    val measured = textPaint.measureText(title)
                    // The title shrinks in proportion to the space, not below 0.034 unit. It then
                    // shrinks in 0.25 steps until it fits or reaches that floor, and is ellipsized
                    // last.
                    if (measured > maxText) {
                        titleSize = max(unit * 0.034f, titleSize * maxText / measured)
                        textPaint.textSize = titleSize
                        while (titleSize > unit * 0.034f && textPaint.measureText(title) > maxText) {
                            titleSize -= 0.25f
                            textPaint.textSize = titleSize
                        }
                    }
                    val shownTitle = TextUtils.ellipsize(title, textPaint, maxText, TextUtils.TruncateAt.END).toString()
                    val titleWidth = textPaint.measureText(shownTitle)
                    val subtitleSize = unit * 0.03f
                    textPaint.textSize = subtitleSize
                    val shownSubtitle = TextUtils.ellipsize(content.subtitle, textPaint, maxText, TextUtils.TruncateAt.END).toString()
                    val subtitleWidth = textPaint.measureText(shownSubtitle)
                    // The icon and the wider of the two text lines are centered together as one
                    // block in the box.
                    val totalWidth = max(titleWidth, subtitleWidth) + (iconWidth + iconGap)
                    val startX = (halfWidth + left).toFloat() - totalWidth / 2
                    val middleY = (halfHeight + top).toFloat()
                    val iconTop = middleY - cardHeight / 2
                    when (val shownIcon = content.icon) {
                        TripleBackIcon -> {
                            for (k in 0 until 3) {
                                cardPainter.drawBack(popupCanvas, k * stackStep + startX, iconTop, cardWidth)
                            }
                        }
                        BackIcon -> cardPainter.drawBack(popupCanvas, startX, iconTop, cardWidth)
                        is SuitIcon -> cardPainter.drawFace(popupCanvas, CardSize.SMALL, shownIcon.code, startX, iconTop, cardWidth, false)
                        null -> {}
                    }
                    val textLeft = iconGap + (startX + iconWidth)
                    drawText(subtitleWidth / 2 + textLeft, unit * -0.03f + middleY, subtitleSize, Float.MAX_VALUE, -1426063361, popupCanvas, shownSubtitle)
                    drawText(titleWidth / 2 + textLeft, unit * 0.02f + middleY, titleSize, Float.MAX_VALUE, -144618, popupCanvas, shownTitle)
                } else {
                    bitmap = null
                }
                if (bitmap != null) {
                    shownPopup.bitmap = bitmap
                }
                if (bitmap == null) return@popup
            }
            val settle = 1.0f - appear.coerceIn(0.0f, 1.0f)
            // The scale grows from 0.92 to about 1.0 with the same ease-out as the fade-in, around
            // the box center in pixels.
            val popScale = (1.0f - settle * settle * settle) * 0.07999998f + 0.92f
            canvas.save()
            canvas.scale(popScale, popScale, ((halfWidth + left) * pixels).toFloat(), ((halfHeight + top) * pixels).toFloat())
            fill.color = -1
            fill.alpha = (255 * alpha).toInt()
            canvas.drawBitmap(bitmap, originX, originY, fill)
            fill.alpha = 255
            canvas.restore()
        }

        // Chips are drawn from cached bitmaps straight to the view canvas in pixels, with fading
        // chips after current ones.
        for (chip in bidChips.values + fadingBidChips) {
            val alpha = chip.alpha.valueAt(now)
            if (alpha <= 0.01f) continue
            val pixels = scale.toDouble()
            val originX = floor(chip.rect.left * pixels).toFloat()
            val originY = floor(chip.rect.top * pixels).toFloat()
            var bitmap = chip.bitmap
            // A chip's bitmap is built on its first draw, and rebuilt only after updateBids clears
            // it for a changed option or bounds.
            if (bitmap == null) {
                val bitmapWidth = ceil(chip.rect.right() * pixels).toInt() - originX.toInt()
                val bitmapHeight = ceil(chip.rect.bottom() * pixels).toInt() - originY.toInt()
                if (bitmapWidth >= 1 && bitmapHeight >= 1) {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                    val chipCanvas = Canvas(bitmap)
                    chipCanvas.translate(-originX, -originY)
                    chipCanvas.scale(scale, scale)
                    val bounds = chip.rect
                    val option = chip.option
                    val radius = bounds.height.toFloat() / 2
                    val depth = unit * 0.007f
                    val left = bounds.left.toFloat()
                    val top = bounds.top.toFloat()
                    rect.set(left, top, bounds.right().toFloat(), bounds.bottom().toFloat())
                    fill.color = -3703794
                    chipCanvas.drawRoundRect(rect, radius, radius, fill)
                    // The whole chip is filled first; the face, shortened by depth at the bottom,
                    // then covers all but a strip along the bottom edge.
                    rect.bottom -= depth
                    val face = RectF(rect)
                    val faceRadius = min(radius, face.height() / 2)
                    // Stretches the gold gradient, which spans a height of 1, over the face.
                    shaderMatrix.setScale(1.0f, face.height())
                    shaderMatrix.postTranslate(0.0f, face.top)
                    goldGradient.setLocalMatrix(shaderMatrix)
                    fill.color = -1
                    fill.shader = goldGradient
                    chipCanvas.drawRoundRect(face, faceRadius, faceRadius, fill)
                    fill.shader = null
                    val strokeWidth = unit * 0.003f
                    stroke.color = 1509949439
                    stroke.strokeWidth = strokeWidth
                    val halfStroke = strokeWidth / 2
                    // The stroke is inset by half its width so that it stays inside the face.
                    rect.inset(halfStroke, halfStroke)
                    val strokeRadius = faceRadius - halfStroke
                    chipCanvas.drawRoundRect(rect, strokeRadius, strokeRadius, stroke)
                    val iconHeight = unit * 0.05f
                    val iconWidth = iconHeight * 0.72f
                    val stackStep = 0.008f * unit
                    val done = option.done
                    val icon = option.icon
                    // Done chips reserve space for the check badge instead of an icon.
                    val iconSpace = if (done) {
                        unit * 0.046f
                    } else if (icon == null) {
                        0.0f
                    } else if (icon == TripleBackIcon) {
                        2 * stackStep + iconWidth
                    } else {
                        iconWidth
                    }
                    val iconGap = if (iconSpace > 0.0f) unit * 0.012f else 0.0f
                    val maxText = face.width() - unit * 0.04f - iconSpace - iconGap
                    var labelSize = unit * 0.036f
                    textPaint.textSize = labelSize
                    val label = option.label
                    val measured = textPaint.measureText(label)
                    // Same shrink-then-ellipsize rule as the popup title, with a floor of 0.026
                    // unit.
                    if (measured > maxText) {
                        labelSize = max(unit * 0.026f, labelSize * maxText / measured)
                        textPaint.textSize = labelSize
                        while (labelSize > unit * 0.026f && textPaint.measureText(label) > maxText) {
                            labelSize -= 0.25f
                            textPaint.textSize = labelSize
                        }
                    }
                    val shownLabel = TextUtils.ellipsize(label, textPaint, maxText, TextUtils.TruncateAt.END).toString()
                    val labelWidth = textPaint.measureText(shownLabel)
                    val startX = face.centerX() - (iconSpace + iconGap + labelWidth) / 2
                    val centerY = face.centerY()
                    if (!done) {
                        val iconTop = centerY - iconHeight / 2
                        when (icon) {
                            TripleBackIcon -> {
                                for (k in 0 until 3) {
                                    cardPainter.drawBack(chipCanvas, k * stackStep + startX, iconTop, iconWidth)
                                }
                            }
                            BackIcon -> cardPainter.drawBack(chipCanvas, startX, iconTop, iconWidth)
                            is SuitIcon -> cardPainter.drawFace(chipCanvas, CardSize.SMALL, icon.code, startX, iconTop, iconWidth, false)
                            null -> {}
                        }
                    }
                    drawText(labelWidth / 2 + (startX + iconSpace + iconGap), centerY, labelSize, Float.MAX_VALUE, -4953856, chipCanvas, shownLabel)
                    // Done chips are covered by an overlay and get a circular badge with a check
                    // mark where the icon would be.
                    if (done) {
                        rect.set(left, top, bounds.right().toFloat(), bounds.bottom().toFloat())
                        fill.color = -1946157056
                        chipCanvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, fill)
                        val badgeRadius = iconSpace / 2
                        val badgeX = startX + badgeRadius
                        fill.color = -1
                        chipCanvas.drawCircle(badgeX, centerY, badgeRadius, fill)
                        fill.color = -13648049
                        chipCanvas.drawCircle(badgeX, centerY, badgeRadius - unit * 0.004f, fill)
                        val markSize = 0.62f * iconSpace
                        chipCanvas.save()
                        val halfMark = markSize / 2
                        chipCanvas.translate(badgeX - halfMark, centerY - halfMark)
                        chipCanvas.scale(markSize, markSize)
                        fill.color = -1
                        chipCanvas.drawPath(checkPath, fill)
                        chipCanvas.restore()
                    }
                } else {
                    bitmap = null
                }
                if (bitmap != null) {
                    chip.bitmap = bitmap
                }
                if (bitmap == null) continue
            }
            canvas.save()
            // A pressed chip is shrunk to 95% around its center.
            if (pressedTarget == BidTarget(chip.option.id)) {
                canvas.scale(0.95f, 0.95f, (chip.rect.centerX() * pixels).toFloat(), (chip.rect.centerY() * pixels).toFloat())
            }
            fill.color = -1
            fill.alpha = (255 * alpha).toInt()
            canvas.drawBitmap(bitmap, originX, originY, fill)
            fill.alpha = 255
            canvas.restore()
        }

        canvas.save()
        canvas.scale(scale, scale)
        // In suit columns with a moving card, cards flying to the hand follow their flight and the
        // rest sit at their spring's top.
        for (card in suitCards) {
            if (animatingSuits.contains(card.column)) {
                val flying = flyingCards.firstOrNull { it.toHand && it.code == card.code }
                if (flying != null) {
                    flying.flight.sample(now - flying.startedAt, scratch)
                    drawCard(canvas, card.code, CardSize.HAND, scratch)
                } else {
                    val spring = suitCardSprings[card.code]
                    val bounds = card.rect
                    val y = spring?.value ?: bounds.top.toFloat()
                    cardPainter.drawFace(canvas, CardSize.HAND, card.code, bounds.left.toFloat(), y, bounds.width.toFloat(), false)
                }
            }
        }
        val shownBurst = ringBurst
        if (shownBurst != null) {
            val bounds = shownBurst.rect
            val cx = bounds.centerX().toFloat()
            val cy = bounds.centerY().toFloat()
            val size = bounds.width.toFloat()
            val time = animationTimeMs()
            // The burst fades from 1 to 0 over its 150 ms lifetime.
            val fade = 1.0f - (now - shownBurst.startedAt) / 150L
            ringRenderer.draw(canvas, cx, cy, size, shownBurst.progress, shownBurst.remainingMs, time, fade = fade)
        }
        for (i in 0 until collectingCards.size) {
            val card = collectingCards[i]
            val elapsed = now - card.startedAt
            val motion = card.motion
            // Collecting cards wait for their delay, then ease in over 320 ms with t cubed, so
            // halfway gives 0.125. Rotation and alpha go to zero, and the shadow fades out.
            val t = ((elapsed - motion.delayMs) / 320L).coerceIn(0.0f, 1.0f)
            val eased = t * t * t
            val from = motion.from
            val to = motion.to
            scratch.set(
                (to.x - from.x) * eased + from.x,
                (to.y - from.y) * eased + from.y,
                (to.width - from.width) * eased + from.width,
                (0.0f - from.rotation) * eased + from.rotation,
                (0.0f - from.alpha) * eased + from.alpha,
                (1.0f - eased) * from.shadow,
            )
            drawCard(canvas, card.code, CardSize.TABLE, scratch)
        }
        for (i in 0 until flyingCards.size) {
            val card = flyingCards[i]
            if (!card.toHand) {
                val elapsed = now - card.startedAt
                // Cards thrown from the hand keep the hand-size card face for their first 130 ms.
                val size = if (card.fromHand && elapsed < 130.0f) CardSize.HAND else CardSize.TABLE
                card.flight.sample(elapsed, scratch)
                drawCard(canvas, card.code, size, scratch)
            }
        }
        for (i in 0 until returningCards.size) {
            val code = returningCards[i].code
            applyReturning(returningCards[i], scratch)
            drawCard(canvas, code, CardSize.HAND, scratch)
        }
        val shownDrag = drag
        if (shownDrag != null) {
            applyDrag(shownDrag, now, scratch)
            drawCard(canvas, shownDrag.code, CardSize.HAND, scratch)
        }
        canvas.restore()

        // With nothing animating, frames stop once the bid tweens, ring burst, popup and the 180
        // ms ring pulse are over. lastFrameMs is reset so the next frame starts with a zero step.
        if (countdown == null && !handAnimating && animatingSuits.isEmpty() && flyingCards.isEmpty() &&
            collectingCards.isEmpty() && returningCards.isEmpty() && drag == null && fadingBidChips.isEmpty()
        ) {
            val chips = bidChips.values
            if (chips.any { !(now - it.alpha.startedAt >= it.alpha.duration) }) {
                postInvalidateOnAnimation()
                return
            }
            if (ringBurst == null && resultPopup == null && (ringPulseStart.isNaN() || !(now - ringPulseStart < 180.0f))) {
                lastFrameMs = Float.NaN
                return
            }
        }
        postInvalidateOnAnimation()
    }

    /**
     * Rebuilds the dp geometry, the background and the small card-back bitmap for the new size. It
     * drops running animations and lays out the hand, suits and bids again without animation.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w > 0 && h > 0) {
            val scale = density.toDouble()
            val widthDp = w / scale
            val heightDp = h / scale
            layout = TableLayout(widthDp, heightDp)
            unit = layout.unit.toFloat()
            val fw = widthDp.toFloat()
            val fh = heightDp.toFloat()
            backgroundGradient = RadialGradient(
                fw / 2, fh / 2, Math.hypot(fw.toDouble(), fh.toDouble()).toFloat() * 0.5f,
                -14062264, -15648990, Shader.TileMode.CLAMP,
            )
            // For example, unit 400 at density 2.5 gives a card back 66 px wide and 92 px tall
            // after the 0.72 ratio.
            val backWidth = ceil(unit * 0.066 * scale).toInt()
            cardBackBitmap = if (backWidth < 1) {
                null
            } else {
                val fBackWidth = backWidth.toFloat()
                val bitmap = Bitmap.createBitmap(backWidth, ceil(fBackWidth / 0.72f).toInt(), Bitmap.Config.ARGB_8888)
                cardPainter.drawBack(Canvas(bitmap), 0.0f, 0.0f, fBackWidth)
                bitmap
            }
            // These animations hold dp positions from the old layout, so they are dropped rather
            // than continued.
            flyingCards.clear()
            collectingCards.clear()
            returningCards.clear()
            drag = null
            ringBurst = null
            animatingSuits = emptySet()
            updateHand(animationTimeMs().toFloat(), false)
            updateSuitCards(false)
            updateBids(animationTimeMs().toFloat(), false)
            // The popup bitmap was rendered for the old geometry and is rebuilt on the next frame.
            resultPopup?.bitmap = null
            layersRecorded = false
            // Keep system back gestures away from the hand area
            val top = ((layout.handTop() - layout.unit * 0.05) * scale).toInt()
            // The excluded band starts 0.05 unit above the hand and is clamped to the top of the
            // view.
            val exclusionTop = if (top < 0) 0 else top
            val rects = listOf(Rect(0, exclusionTop, w, h))
            ViewCompat.setSystemGestureExclusionRects(this, rects)
        }
    }

    /**
     * Handles presses on targets, drags of playable hand cards, and taps that reach the listener's
     * controller. Positions stay in pixels here and are divided by density wherever they are
     * compared with geometry.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val now = animationTimeMs().toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val callbacks = listener
                if (callbacks != null) {
                    val controller = (callbacks as TrixTableCallbacks).controller
                    val session = controller.session
                    if (session != null) {
                        val env = controller.env
                        val me = session.players.firstOrNull { it.user_id == env.userId() }
                        // A touch on the table resumes manual play when the player is not
                        // auto-controlled, has four or more timeout strikes, and the phase is
                        // playable.
                        if (me != null && !me.is_auto_controlled && me.timeout_strikes >= 4 &&
                            PLAYABLE_PHASES.contains(parsePhase(session.state.phase))
                        ) {
                            val roomId = env.roomId()
                            if (roomId > 0) {
                                resumeManualPlay(roomId, controller, "table-touch")
                            }
                        }
                    }
                }
                // A fresh tracker is used for each gesture, so the release velocity reflects only
                // this gesture.
                velocityTracker?.recycle()
                val tracker = VelocityTracker.obtain()
                tracker.addMovement(event)
                velocityTracker = tracker
                downX = event.x
                downY = event.y
                val target = hitTest(event.x, event.y)
                pressedTarget = target
                val code = (target as? HandCardTarget)?.code
                pressedCode = code
                if (code != null) {
                    // Stops parents from taking over the gesture, so a hand card press can turn
                    // into a drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                invalidateLayers()
                // Returning false declines the gesture, so no later events of it reach this view.
                if (pressedTarget == null) {
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.addMovement(event)
                val dragged = drag
                if (dragged != null) {
                    moveDrag(dragged, event, now)
                    val code = dragged.code
                    var played = false
                    if (isPlayable(code)) {
                        // Played when lifted far enough or flicked upwards
                        val y = event.y / density
                        val lifted = dragged.startY - y
                        val upward = -dragged.velocityY
                        val u = unit
                        // The card is played when lifted more than 0.08 unit or moving up faster
                        // than 1.5 unit per second. For example, unit 400 needs 32 dp of lift or
                        // 0.6 dp/ms upward.
                        if (lifted > 0.08f * u || upward > u * 1.5f / 1000.0f) {
                            played = true
                        }
                    }
                    // A played card still becomes a returning card that coasts for 300 ms. If it
                    // then leaves the hand, launchCard takes its position from that entry.
                    releaseDrag(dragged, now, played)
                    if (played) {
                        val callbacks = listener
                        if (callbacks != null) {
                            (callbacks as TrixTableCallbacks).selectCard(code)
                        }
                    }
                } else {
                    val target = pressedTarget
                    pressedTarget = null
                    invalidateLayers()
                    // A tap counts only if the release lands on the same target as the press.
                    if (target != null && hitTest(event.x, event.y) == target) {
                        super.performClick()
                        val callbacks = listener
                        if (callbacks != null) {
                            when (target) {
                                is BidTarget -> {
                                    val bidId = target.id
                                    selectedBidId = bidId
                                    updateBidAlphas(animationTimeMs().toFloat())
                                    invalidate()
                                    val controller = (callbacks as TrixTableCallbacks).controller
                                    // While the controller is busy, the selection is undone at
                                    // once through the first entry of the controller's views.
                                    if (controller.busy) {
                                        controller.views?.let { (it.first as TrixTableView).clearBidSelection() }
                                    } else if (bidId == "pass") {
                                        submitPass(controller)
                                    } else {
                                        val env = controller.env
                                        val roomId = env.roomId()
                                        // Marks the controller busy and sending, then launches
                                        // submitBid with the current request counter. Chip taps
                                        // made while it stays busy are undone as above.
                                        if (roomId > 0 && !bidId.isBlank() && !controller.busy) {
                                            controller.busy = true
                                            controller.sending = true
                                            controller.refresh()
                                            val requestId = controller.requestCounter.get()
                                            env.scope.launch { submitBid(roomId, requestId, controller, bidId) }
                                        } else {
                                            controller.views?.let { (it.first as TrixTableView).clearBidSelection() }
                                        }
                                    }
                                }
                                HelpTarget -> openHelp((callbacks as TrixTableCallbacks).controller)
                                ScoreTarget -> {
                                    val views = (callbacks as TrixTableCallbacks).controller.views
                                    if (views != null) {
                                        @Suppress("UNCHECKED_CAST")
                                        val supplier = views.fourth as (() -> TrixResults)?
                                        if (supplier != null) {
                                            val results = supplier()
                                            val resultsView = views.second as TrixResultsView
                                            if (results != resultsView.results) {
                                                resultsView.results = results
                                                resultsView.requestLayout()
                                                resultsView.invalidate()
                                                resultsView.content.invalidate()
                                            }
                                            if (!resultsView.showing) {
                                                resultsView.showing = true
                                                resultsView.scroller.scrollTo(0, 0)
                                                resultsView.animate().cancel()
                                                resultsView.visibility = VISIBLE
                                                resultsView.alpha = 0.0f
                                                resultsView.translationY = (resultsView.layout.unit * 0.04 * resultsView.density).toFloat()
                                                resultsView.animate().alpha(1.0f).translationY(0.0f).setDuration(250L)
                                                    .setInterpolator(DecelerateInterpolator()).start()
                                            }
                                        }
                                    }
                                }
                                is SeatTarget -> {
                                    val slot = target.slot
                                    val controller = (callbacks as TrixTableCallbacks).controller
                                    val session = controller.session
                                    if (session != null) {
                                        val me = session.players.firstOrNull { it.user_id == controller.env.userId() }
                                        // Maps the tapped screen slot to a seat index by rotating
                                        // it with the player's seat offset. For example, slot
                                        // index 1 with offset 3 gives seat 0; an offset outside
                                        // 0..3 leaves the index unrotated.
                                        var seatIndex = SEAT_SLOTS.indexOf(slot)
                                        val offset = controller.seatOffset(session, me)
                                        if (offset != null && offset in 0..3) {
                                            seatIndex = (offset + seatIndex) % 4
                                        }
                                        controller.openPlayer(session.players.firstOrNull { it.seat_index == seatIndex })
                                    }
                                }
                                is HandCardTarget -> (callbacks as TrixTableCallbacks).selectCard(target.code)
                            }
                        }
                    }
                }
                velocityTracker?.recycle()
                velocityTracker = null
                pressedCode = null
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)
                val dragged = drag
                if (dragged != null) {
                    moveDrag(dragged, event, now)
                    return true
                }
                val pressed = pressedCode
                // A press becomes a drag once the finger moves past touch slop, and only for
                // playable cards.
                if (pressed != null &&
                    Math.hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()).toFloat() > touchSlop &&
                    isPlayable(pressed)
                ) {
                    val index = returningCards.indexOfFirst { it.code == pressed }
                    val out = scratch
                    val started: CardDrag? = run start@{
                        // The drag starts from a returning card's current transform when one
                        // exists, else from the hand slot. With neither, no drag starts.
                        if (index >= 0) {
                            applyReturning(returningCards[index], out)
                            returningCards.removeAt(index)
                        } else if (!handTransform(pressed, now, out)) {
                            return@start null
                        }
                        // grabX and grabY keep the finger's offset from the card center in dp, so
                        // the card does not jump to the finger.
                        val grabX = downX / density
                        val grabY = downY / density
                        val created = CardDrag(pressed, grabX - out.x, grabY - out.y, grabY, now)
                        created.x = out.x
                        created.y = out.y
                        drag = created
                        pressedTarget = null
                        pressedCode = null
                        handRecorded = false
                        invalidate()
                        created
                    }
                    if (started != null) {
                        moveDrag(started, event, now)
                        return true
                    }
                }
                // Sliding off the pressed target drops the highlight, so the release does not
                // count as a tap.
                if (pressedTarget != null && hitTest(event.x, event.y) != pressedTarget) {
                    pressedTarget = null
                    invalidateLayers()
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                val dragged = drag
                if (dragged != null) {
                    // A cancelled drag is never played; the card springs back to the hand.
                    releaseDrag(dragged, now, false)
                }
                pressedTarget = null
                invalidateLayers()
                velocityTracker?.recycle()
                velocityTracker = null
                pressedCode = null
                return true
            }
        }
        return true
    }

    /**
     * Places the dragged card under the finger, keeping the grab offset, and updates its release
     * velocity and tilt.
     */
    fun moveDrag(card: CardDrag, event: MotionEvent, now: Float) {
        val x = event.x
        card.x = x / density - card.grabX
        card.y = event.y / density - card.grabY
        val tracker = velocityTracker
        if (tracker != null) {
            // Velocity comes in pixels per millisecond and is converted to dp per millisecond.
            tracker.computeCurrentVelocity(1)
            card.velocityX = tracker.xVelocity / density
            card.velocityY = tracker.yVelocity / density
        }
        // Tilt reaches its 8 degree limit at a sideways speed of 2 unit per second. For example,
        // unit 400 and 0.4 dp/ms give 4 degrees.
        card.tilt.target = (card.velocityX / (unit * 2.0f / 1000.0f)).coerceIn(-1.0f, 1.0f) * 8.0f
        card.movedAt = now
        invalidate()
    }

    fun drawPill(canvas: Canvas, bounds: DpRect, color: Int) {
        rect.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right().toFloat(), bounds.bottom().toFloat())
        fill.color = color
        canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, fill)
    }

    /**
     * Used for any change drawn inside the recorded layers, such as press highlights.
     */
    fun invalidateLayers() {
        layersRecorded = false
        invalidate()
    }

    /**
     * Turns the drag into a returning card at its current transform and velocity. Played cards
     * coast for 300 ms before springing back; other cards spring back at once.
     */
    fun releaseDrag(card: CardDrag, now: Float, played: Boolean) {
        drag = null
        applyDrag(card, now, scratch)
        val velocityX = card.velocityX
        val velocityY = card.velocityY
        val releaseAt = if (played) now + 300.0f else now
        returningCards.add(ReturningCard(card.code, scratch, velocityX, velocityY, releaseAt))
        invalidate()
    }

    /**
     * Fills out with a trick card's resting center, width and rotation, matching how drawTable
     * places trick cards.
     */
    fun trickTransform(trick: TrickState, card: PlayedCard, out: CardTransform) {
        val jitter = CardShapes.trickJitter(trick.roundIndex, trick.trickIndex, trick.id, card.code)
        val placement = layout.trickPlacement(card.slot, jitter.offset, jitter.angle)
        out.set(placement.x.toFloat(), placement.y.toFloat(), placement.width.toFloat(), placement.rotation.toFloat())
    }

    /**
     * A selected bid fades every other chip to zero; with no selection, all chips go to full
     * alpha.
     */
    fun updateBidAlphas(now: Float) {
        for ((id, chip) in bidChips) {
            val alpha = chip.alpha
            val selected = selectedBidId
            alpha.animateTo(if (selected != null && selected != id) 0.0f else 1.0f, now)
        }
    }

    /**
     * Lays out suit columns from the state and syncs the springs by code. Removed codes lose their
     * spring, and existing springs keep their motion only when animate is true.
     */
    fun updateSuitCards(animate: Boolean) {
        val bySuit = state?.handBySuit
        val laidOut = if (bySuit != null) layoutSuitCards(bySuit) else null
        suitCards = laidOut ?: emptyList()
        val springs = suitCardSprings
        springs.keys.retainAll(suitCards.mapTo(HashSet()) { it.code })
        for (card in suitCards) {
            val top = card.rect.top.toFloat()
            val code = card.code
            val spring = springs[code]
            if (animate && spring != null) {
                spring.target = top
                continue
            }
            // New cards, and every card when not animating, get a fresh spring resting at their
            // top.
            springs[code] = Spring(top, 0.3f, 0.85f)
        }
        animatingSuits = collectAnimatingSuits()
    }

    /**
     * Rebuilds chips from the state's bid options, reusing chips by id so cached bitmaps and
     * tweens carry over. Chips whose options vanished fade out.
     */
    fun updateBids(now: Float, animate: Boolean) {
        val options = state?.bids ?: emptyList()
        val ids = options.map { it.id }
        // Any change in the ordered id list clears the player's bid selection.
        if (ids != bidChips.keys.toList()) {
            selectedBidId = null
        }
        val previous = HashMap(bidChips)
        bidChips.clear()
        options.forEachIndexed { index, option ->
            val u = layout.unit
            val count = options.size
            val width = u * 0.29
            val height = u * 0.085
            val gap = 0.02 * u
            // Chips go three per row, with rows stacked above the hand and the last row nearest
            // it. For example, five options give two rows, and index 3 goes to row 1, column 0,
            // centered with one other chip.
            val rows = ceil(count / 3.0).toInt()
            val row = index / 3
            val inRow = min(3, count - row * 3)
            val column = index % 3
            val top = layout.handTop() - u * 0.03 - (rows - row) * height - (rows - 1 - row) * gap
            val left = (width + gap) * column + (layout.centerX - ((inRow - 1) * gap + inRow * width) / 2)
            val bounds = DpRect(left, top, width, height)
            var chip = previous.remove(option.id)
            if (chip == null) {
                chip = BidChip(option, bounds)
            }
            // The cached bitmap is dropped when the option or the bounds differ, so the next frame
            // redraws it.
            if (chip.option != option || chip.rect != bounds) {
                chip.bitmap = null
            }
            chip.option = option
            chip.rect = bounds
            bidChips[option.id] = chip
        }
        for (chip in previous.values) {
            chip.alpha.animateTo(0.0f, now)
            fadingBidChips.add(chip)
        }
        updateBidAlphas(now)
        // Without animation every tween jumps to its end: a startedAt of minus the duration makes
        // it finished at any non-negative time.
        if (!animate) {
            for (chip in bidChips.values) {
                val alpha = chip.alpha
                alpha.from = alpha.to
                alpha.startedAt = -alpha.duration
            }
            fadingBidChips.clear()
        }
    }

    /**
     * Syncs hand motions with handCodes by setting the slot position and raise target for each
     * code. Motions, the drag and returning cards for codes no longer in the hand are dropped.
     */
    fun updateHand(now: Float, animate: Boolean) {
        val size = handCodes.size
        val raised = state?.raisedCode?.let { normalizeCode(it.trim()) }
        val motions = handMotions
        motions.keys.retainAll(handCodes.toSet())
        handCodes.forEachIndexed { index, code ->
            val x = layout.handCardRect(index, size).left.toFloat()
            val raise = if (code == raised) 1.0f else 0.0f
            val motion = motions.getOrPut(code) { HandCardMotion(x, raise) }
            val tween = motion.raise
            val spring = motion.x
            // Animated updates retarget the spring and the tween; otherwise both jump to rest at
            // the new values.
            if (animate) {
                spring.target = x
                tween.animateTo(raise, now)
            } else {
                spring.value = x
                spring.target = x
                spring.velocity = 0.0f
                tween.from = raise
                tween.to = raise
                tween.startedAt = -tween.duration
            }
        }
        val current = drag
        if (current != null && !motions.containsKey(current.code)) {
            drag = null
        }
        returningCards.removeAll { !handMotions.containsKey(it.code) }
    }

    companion object {
        @JvmField
        val SEAT_ORDER = listOf(Seat.TOP, Seat.LEFT, Seat.RIGHT, Seat.BOTTOM)

        @JvmField
        val LOCK = Any()

        @JvmStatic
        fun contains(bounds: DpRect, x: Float, y: Float): Boolean {
            val px = x.toDouble()
            if (px >= bounds.left && px <= bounds.right()) {
                val py = y.toDouble()
                if (py >= bounds.top && py <= bounds.bottom()) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun applyReturning(card: ReturningCard, out: CardTransform) {
            out.set(card.x.value, card.y.value, card.width.value, card.rotation.value, 1.0f, card.shadow.value)
        }

        @JvmStatic
        fun scoreColor(score: Int): Int {
            if (score > 0) {
                return -13648049
            }
            if (score < 0) {
                return -2540998
            }
            return -1946157056
        }
    }
}

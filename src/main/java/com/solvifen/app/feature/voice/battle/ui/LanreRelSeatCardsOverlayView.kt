/*
 * Draws a red or blue card image at each of nine voice-room seats during a battle, positioned from
 * where the seats sit on screen. Callers pass updateSeats the battle state and a map from seat id
 * to view. The overlay keeps both, so layout, size, visibility and attach callbacks can re-run the
 * same placement through posted runnables. When the overlay or any seat cannot be measured yet, a
 * retry is posted every 32 ms, for up to 24 attempts. After a full placement that was not a frame
 * pass itself, up to three more passes run on following animation frames. A null battle or status
 * 0 cancels both chains, clears the kept state and hides every card; detaching cancels both
 * chains.
 */
package com.solvifen.app.feature.voice.battle.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LanreRelStateDto
import com.solvifen.app.feature.voice.VoiceSeatView
import kotlin.math.max

class LanreRelSeatCardsOverlayView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Filled in init with one ImageView per id in allSeatIds; the linked map keeps seat order 1 to
     * 9 when iterating.
     */
    private val seatImageViews = linkedMapOf<Int, ImageView>()
    private var battleState: LanreRelStateDto? = null
    /**
     * Copy of the last seat map passed to updateSeats; retries and frame passes reuse it, and an
     * empty map makes scheduleLayout do nothing.
     */
    private var seatSnapshot: Map<Int, View> = emptyMap()
    /**
     * Non-null only while a retry is posted; scheduleRetry checks it, so at most one retry is
     * pending at a time.
     */
    private var retryRunnable: LanreRelSeatCardsOverlayView.OverlayRunnable? = null
    /**
     * Attempts since the retry chain last ended; scheduleRetry caps it at 24 and cancelRetry
     * resets it.
     */
    private var retryCount = 0
    private var frameRunnable: LanreRelSeatCardsOverlayView.OverlayRunnable? = null
    /**
     * Follow-up passes still to run on animation frames: a call with requestLayoutNow false sets
     * it to 3, and each posted frame pass takes one off.
     */
    private var pendingFrames = 0
    private var layoutPending = false

    /**
     * Any layout pass in the window can move the seats, so each one triggers a new placement.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        scheduleLayout()
    }

    init {
        isClickable = false
        isFocusable = false
        clipChildren = false
        clipToPadding = false
        isSaveEnabled = false
        isSaveFromParentEnabled = false
        // Cards are created once and are later only shown, hidden, resized and moved; 88x106 dp is
        // just the starting size. They are neither clickable nor focusable, so touches reach the
        // seats underneath.
        for (position in allSeatIds) {
            val seatView = ImageView(context).apply {
                id = View.generateViewId()
                visibility = View.GONE
                isClickable = false
                isFocusable = false
                alpha = 0.98f
                scaleType = ImageView.ScaleType.FIT_XY
                isSaveEnabled = false
                isSaveFromParentEnabled = false
            }
            seatImageViews[position] = seatView
            addView(seatView, FrameLayout.LayoutParams(dpToPx(88f), dpToPx(106f)))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and removed in onDetachedFromWindow, which ties the listener to the
        // window's lifetime.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
        scheduleLayout()
    }

    override fun onDetachedFromWindow() {
        // Pending retry and frame runnables are removed so that none of them runs updateSeats
        // after detach.
        cancelRetry()
        cancelFrame()
        layoutPending = false
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes are skipped because updateSeats could not measure the overlay yet and would
        // only post a retry.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            scheduleLayout()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            scheduleLayout()
        }
    }

    /**
     * Places every card from the current seat views. Fresh requests pass false, which restarts the
     * three-frame follow-up. The frame passes themselves pass true, which lets the count keep
     * running down.
     */
    fun updateSeats(
        battle: LanreRelStateDto?,
        seatViews: Map<Int, View>,
        requestLayoutNow: Boolean
    ) {
        // A null battle or status 0 means no battle is on: the overlay hides, pending work is
        // dropped and the kept state is cleared, so scheduleLayout and hasNoVisibleSeats then do
        // nothing.
        val allowed = battle != null && battle.battle_status != 0
        visibility = if (allowed) View.VISIBLE else View.GONE
        if (!allowed) {
            cancelRetry()
            cancelFrame()
            layoutPending = false
            battleState = null
            seatSnapshot = emptyMap()
            seatImageViews.values.forEach { it.visibility = View.GONE }
            return
        }

        battleState = battle
        // toMap makes a copy, so later changes to the caller's map do not reach retries and frame
        // passes.
        seatSnapshot = seatViews.toMap()
        if (!requestLayoutNow) {
            cancelFrame()
            pendingFrames = 3
        }

        // The overlay's screen rectangle is the origin for every seat rectangle. If the overlay
        // has no size or is not shown, all cards are hidden and a retry is posted instead.
        val overlayBounds = if (width <= 0 || height <= 0 || !isShown) {
            null
        } else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            Rect(
                location[0],
                location[1],
                location[0] + width,
                location[1] + height
            )
        }
        if (overlayBounds == null) {
            seatImageViews.values.forEach { it.visibility = View.GONE }
            scheduleRetry()
            return
        }

        val teamType = battle?.battle_team_type ?: 0
        var missingResolvedView = false
        val resolvedEntries = ArrayList<LanreRelSeatCardsOverlayView.SeatLayout>()

        for (position in allSeatIds) {
            val imageView = seatImageViews[position] ?: continue
            // Seat 1 takes the battle's team type when it is 1 or 2 and is hidden otherwise. For
            // example, battle_team_type 2 gives seat 1 a blue card, while 0 or 3 hides it. The
            // other seats have fixed teams from the companion arrays.
            val teamId = when {
                position == 1 && teamType in 1..2 -> teamType
                position in teamOneSeatIds -> 1
                position in teamTwoSeatIds -> 2
                else -> 0
            }
            if (teamId == 0) {
                imageView.visibility = View.GONE
                continue
            }

            // Card height follows the 377x517 artwork ratio, scaled down slightly.
            val resolvedRect = when (val seatView = seatViews[position]) {
                null -> null
                is VoiceSeatView -> {
                    // The card is at least 88 dp wide and 28 dp wider than the avatar, centred on
                    // it. Its bottom sits 16 dp below the label block, or below the avatar if the
                    // label cannot be measured. At density 2 a 100 px avatar gives width max(156,
                    // 176) = 176 and height 176 * 517 / 377 * 0.88 = 212 px.
                    val avatarRect = seatView.avatarView.toRelativeRect(overlayBounds)
                    avatarRect?.let {
                        val labelRect = seatView.labelBlockView.toRelativeRect(overlayBounds)
                        val naturalHeight = (((it.width() + dpToPx(28f)).coerceAtLeast(dpToPx(88f)).toFloat() * 517f) / 377f * 0.88f).toInt()
                        val top = (labelRect?.bottom ?: it.bottom) + dpToPx(16f) - naturalHeight
                        val width = (it.width() + dpToPx(28f)).coerceAtLeast(dpToPx(88f))
                        val left = it.centerX() - (width / 2)
                        val right = left + width
                        clampToBounds(left, top, right, top + naturalHeight)
                    }
                }
                else -> {
                    // Other seat views get a card 16 dp wider than the view, still at least 88 dp
                    // wide, centred on it and ending 16 dp below the view's bottom.
                    val rect = seatView.toRelativeRect(overlayBounds)
                    rect?.let {
                        val width = (it.width() + dpToPx(16f)).coerceAtLeast(dpToPx(88f))
                        val naturalHeight = (((width.toFloat() * 517f) / 377f) * 0.88f).toInt()
                        val left = it.centerX() - (width / 2)
                        val top = it.bottom - naturalHeight + dpToPx(16f)
                        clampToBounds(left, top, left + width, top + naturalHeight)
                    }
                }
            }

            // A seat view that is missing from the map or cannot be measured yet hides its card.
            // Once the other cards are placed, it triggers a retry.
            if (resolvedRect == null) {
                imageView.visibility = View.GONE
                missingResolvedView = true
                continue
            }

            imageView.setImageResource(
                if (teamId == 1) {
                    R.drawable.ic_voice_roomrank_red_card
                } else {
                    R.drawable.ic_voice_roomrank_blue_card
                }
            )
            val params = imageView.layoutParams as? FrameLayout.LayoutParams
            if (params != null && (params.width != resolvedRect.width() || params.height != resolvedRect.height())) {
                params.width = resolvedRect.width()
                params.height = resolvedRect.height()
                imageView.layoutParams = params
            }
            // Position goes through x and y rather than margins, so moving a card does not request
            // a layout.
            imageView.x = resolvedRect.left.toFloat()
            imageView.y = resolvedRect.top.toFloat()
            imageView.visibility = View.VISIBLE
            resolvedEntries += SeatLayout(imageView, resolvedRect)
        }

        // Cards brought to front later end up drawn above earlier ones. bringToFront requests a
        // layout even for a card already in place, so the cards are moved only when their order is
        // wrong, as with layoutParams above.
        val comparator = compareBy<LanreRelSeatCardsOverlayView.SeatLayout> { it.rect.top }
        // sortedWith is stable, so cards with equal tops keep seat order.
        resolvedEntries
            .sortedWith(comparator)
            .takeIf { sorted -> sorted.zipWithNext().any { (a, b) -> indexOfChild(a.seatView) > indexOfChild(b.seatView) } }
            ?.forEach { it.seatView.bringToFront() }

        // Frame passes start only once every seat has resolved; until then the retry chain drives
        // new placements.
        if (missingResolvedView) {
            scheduleRetry()
            return
        }

        // A full placement ends the retry chain and resets its attempt count. With pendingFrames
        // at 3, the chain counts 3 to 2, 2 to 1 and 1 to 0, so three frame passes follow one fresh
        // request.
        cancelRetry()
        if (pendingFrames > 0 && frameRunnable == null) {
            pendingFrames -= 1
            frameRunnable = OverlayRunnable(FRAME).also { postOnAnimation(it) }
        }
    }

    /**
     * Defers a placement with the kept battle to a later turn of the message loop; it is ignored
     * when no battle is active or no seats were given.
     */
    fun scheduleLayout() {
        val snapshot = battleState ?: return
        if (snapshot.battle_status == 0 || seatSnapshot.isEmpty()) {
            return
        }
        post(OverlayLayoutRunnable(snapshot))
    }

    fun scheduleRetry() {
        // At most 24 attempts 32 ms apart, about 768 ms in all; after that retries stop until
        // cancelRetry resets the count.
        if (retryCount >= 24 || retryRunnable != null) {
            return
        }
        retryCount += 1
        retryRunnable = OverlayRunnable(RETRY).also {
            postDelayed(it, 32)
        }
    }

    /**
     * True while a battle is active and either a retry is pending or no card is shown; false when
     * no battle is active.
     */
    fun hasNoVisibleSeats(): Boolean {
        val battle = battleState ?: return false
        if (battle.battle_status == 0 || seatSnapshot.isEmpty()) {
            return false
        }
        return retryRunnable != null || seatImageViews.values.none { it.visibility == View.VISIBLE }
    }

    fun cancelRetry() {
        retryRunnable?.let(::removeCallbacks)
        retryRunnable = null
        retryCount = 0
    }

    fun cancelFrame() {
        frameRunnable?.let(::removeCallbacks)
        frameRunnable = null
        pendingFrames = 0
    }

    /**
     * Fits a rectangle into the overlay by sliding it rather than shrinking it. A left edge below
     * 0 shifts it right, and a right edge past the width shifts it left and pins the right edge;
     * top and bottom work the same way. For example, width 500, left 400 and right 576 give left
     * 324 and right 500.
     */
    fun clampToBounds(left: Int, top: Int, right: Int, bottom: Int): Rect {
        var l = left
        var t = top
        var r = right
        var b = bottom

        if (l < 0) {
            r -= l
            l = 0
        }
        if (right > width) {
            l -= (right - width)
            if (l < 0) {
                l = 0
            }
            r = width
        }
        if (t < 0) {
            b -= t
            t = 0
        }
        if (bottom > height) {
            t -= (bottom - height)
            if (t < 0) {
                t = 0
            }
            b = height
        }

        // max keeps the result from having a negative width or height.
        return Rect(l, t, max(l, r), max(t, b))
    }

    fun View?.toRelativeRect(
        rootBounds: Rect
    ): Rect? {
        val targetView = this
        // Returns null for a missing, hidden or zero-sized view, which the caller treats as not
        // laid out yet.
        if (targetView == null || !targetView.isShown || targetView.width <= 0 || targetView.height <= 0) {
            return null
        }
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        // Subtracting the overlay's screen origin from the screen position gives coordinates
        // inside the overlay.
        val left = location[0] - rootBounds.left
        val top = location[1] - rootBounds.top
        return Rect(left, top, left + targetView.width, top + targetView.height)
    }

    /**
     * Truncates the result; for example, 88 dp at density 2.75 gives 242 px.
     */
    fun dpToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    private inner class SeatLayout(
        val seatView: ImageView,
        val rect: Rect
    )

    /**
     * One class serves both posted chains; kind picks which field is cleared before the work runs.
     */
    private inner class OverlayRunnable(
        private val kind: Int
    ) : Runnable {
        override fun run() {
            when (kind) {
                RETRY -> {
                    retryRunnable = null
                    // retryRunnable was just cleared, so this check depends only on whether any
                    // card is visible. If one is, the chain stops and the count resets.
                    if (hasNoVisibleSeats()) {
                        updateSeats(battleState, seatSnapshot, false)
                    } else {
                        retryCount = 0
                    }
                }
                FRAME -> {
                    frameRunnable = null
                    // Passes true so the remaining pendingFrames count is kept and the next frame
                    // pass can be posted.
                    updateSeats(battleState, seatSnapshot, true)
                }
            }
        }
    }

    private inner class OverlayLayoutRunnable(
        private val battle: LanreRelStateDto?
    ) : Runnable {
        override fun run() {
            layoutPending = false
            // Uses the battle captured when the runnable was posted, but the seat map current at
            // run time.
            updateSeats(battle, seatSnapshot, false)
        }
    }

    companion object {
        private const val FRAME = 0
        private const val RETRY = 1
        /**
         * Team 1 seats get the red card and team 2 seats the blue one; seat 1 is in neither array.
         */
        private val teamOneSeatIds = intArrayOf(2, 3, 6, 7)
        private val teamTwoSeatIds = intArrayOf(4, 5, 8, 9)
        private val allSeatIds = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
    }
}

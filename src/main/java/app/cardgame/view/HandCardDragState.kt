package app.cardgame.view

import android.view.View
import kotlin.math.floor
import kotlin.math.hypot

class HandCardDragState(val host: CardTableView) {
    var pendingCode: String? = null
    var selectedCode: String? = null
    var draggedCode: String? = null
    var isDragStarted = false
    var downX = 0f; var downY = 0f
    var lastX = 0f; var lastY = 0f; var lastTime = 0f
    var velocityX = 0f; var velocityY = 0f
    var dragDeltaX = 0f; var dragDeltaY = 0f
    var scale = 1f
    var isPlayable = false
    var isHeld = false
    var validCodes: Set<String> = emptySet()

    /**
     * A touch went down at ([x], [y]) (layout units): while cards can be held, it takes the
     * uppermost face card under it (in the fan the later card lies on the earlier one) and lifts it
     * under the finger. Answers whether a card was taken.
     */
    fun onPress(x: Float, y: Float, time: Float): Boolean {
        if (!isHeld) return false
        val motion = host.viewsByCode.values.filter { m ->
            val cv = m.cardView
            !m.isHovered && cv.visibility == View.VISIBLE &&
                x >= cv.cardX && x <= cv.cardX + cv.widthPt && y >= cv.cardY && y <= cv.cardY + cv.widthPt * 1.4f
        }.maxByOrNull { it.cardView.cardX } ?: return false
        draggedCode = motion.code
        isDragStarted = false
        downX = x; downY = y; lastX = x; lastY = y; lastTime = time
        velocityX = 0f; velocityY = 0f; dragDeltaX = 0f; dragDeltaY = 0f
        host.liftedCard = motion
        host.liftStartTime = host.frameTime
        return true
    }

    /**
     * Ignored unless a card is being dragged. Velocity is only updated when time moved forward, so
     * a zero or negative gap never divides.
     */
    fun onMove(x: Float, y: Float, time: Float) {
        if (draggedCode == null) return
        val elapsed = time - lastTime
        if (elapsed > 0f) {
            // Smoothed velocity per second, weighting the newest sample at 65%
            velocityX = velocityX * 0.35f + ((x - lastX) / elapsed * 1000f) * 0.65f
            velocityY = velocityY * 0.35f + ((y - lastY) / elapsed * 1000f) * 0.65f
        }
        lastX = x; lastY = y; lastTime = time
        dragDeltaX = x - downX; dragDeltaY = y - downY
        // The drag only counts as started after moving at least 4 units from the touch-down point
        if (!isDragStarted && hypot(dragDeltaX, dragDeltaY) >= 4f) {
            isDragStarted = true
        }
    }

    fun release() {
        val code = draggedCode ?: return
        // Cleared before settling so a re-entrant call returns at once instead of settling twice.
        draggedCode = null
        isDragStarted = false
        // The second argument is true only when the released card is also the pending one.
        host.settleCard(code, code == pendingCode)
    }

    /**
     * Clears a matching pending code so applyPending cannot play the same card again.
     */
    fun playCard(code: String, x: Float, y: Float, source: CardSelectSource) {
        if (pendingCode == code) pendingCode = null
        selectedCode = code
        val motion = host.viewsByCode[code] ?: return
        val cv = motion.cardView
        // Card height is 1.4 times its width, rounded; cx/cy is the card's centre
        val h = floor(cv.widthPt * 1.4f + 0.5f); val cx = cv.cardX + cv.widthPt / 2f; val cy = cv.cardY + h / 2f; val rot = cv.rotation; val scale = cv.scaleY
        // Drops the lifted reference when it points to this card, so nothing keeps lifting a card
        // that is leaving the hand.
        if (host.liftedCard === motion) host.liftedCard = null
        cv.lift = 0f; host.translationZ = 50f; host.updateCardDepths()
        // Pinned and hidden, so the listener can animate the play using the captured centre,
        // rotation and scale.
        host.pinnedCodes.add(code); cv.visibility = View.INVISIBLE
        host.listener?.let { it.onPlayCard(code, motion.isLifted, cx, cy, rot, scale, x, y) }
        // Re-lays out the hand with the current state so the played card's slot is taken out of
        // the layout.
        host.updateHand(host.hand, host.pendingDealCount, host.gestures.validCodes, host.gestures.isPlayable, host.gestures.isHeld, host.frameTime, false)
    }

    /**
     * Plays the pending card once nothing is selected, if it is still valid; otherwise drops it
     * and settles it back into the hand.
     */
    fun applyPending() {
        val code = pendingCode ?: return
        // An existing selection wins; the pending card waits.
        if (selectedCode != null) return
        if (code in validCodes) playCard(code, 0f, 0f, CardSelectSource.PRESELECT)
        else { pendingCode = null; host.settleCard(code, false); host.playStartTime = host.frameTime }
    }
}

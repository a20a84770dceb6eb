/*
 * A two-argument callback for the presenter whose kind picks one of three actions. Kind 0 shows a
 * hint toast with the given text, or hides it while that text is showing. Kind 1 takes a card out
 * of the hand after a play attempt, then passes it to the module or animates it back, and flags an
 * invalid card. Any other kind diffs two snapshots through the module. Arguments are cast without
 * checks, so a wrong type throws ClassCastException.
 */
package app.banner

import com.solvifen.app.R
import app.cardgame.core.CardGamePresenter
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import app.layout.Seat
import app.dordemex.rates.CardState
import animation.Particle
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlin.math.floor

internal class TransitionCallbacks(val controller: CardGamePresenter, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        0 -> {
            val text = arg1 as String
            val show = arg2 as Boolean
            val table = controller.tableView
            // Showing is skipped when the same text is already up, and hiding acts only when the
            // shown text matches, so hiding one text leaves a different toast in place.
            if (show && table.toast.shownText != text) {
                table.toast.showHint(text, ToastIcon.NONE, ToastCategory.ABOVE_HAND, table.frameScheduler.now(), null)
                table.scheduleInvalidate()
            } else if (!show && table.toast.shownText == text) {
                val toast = table.toast
                toast.shownAt = -1f
                toast.invalidate()
            }
            Unit
        }
        1 -> {
            val code = arg1 as String
            val valid = arg2 as Boolean
            val table = controller.tableView
            val f = table.frameScheduler.now()
            val hand = table.hand
            // Selection and pin are dropped before the hand is rebuilt, so updateHand runs with
            // this card released.
            if (hand.gestures.selectedCode == code) hand.gestures.selectedCode = null
            hand.pinnedCodes.remove(code)
            hand.viewsByCode[code]?.skipAttack = true
            hand.updateHand(hand.hand, hand.pendingDealCount, hand.gestures.validCodes, hand.gestures.isPlayable, hand.gestures.isHeld, hand.frameTime, hand.allowsInput)
            val position = hand.getCardPosition(code)
            // Falls back to 1 when there is no layout; the card's return scale is the hand card
            // width divided by this.
            val scale = table.layout?.let { it.ringBounds(Seat.S).width.toFloat() } ?: 1f
            if (position != null) {
                // The fallback runs when there is no module or tryPlay doesn't return true;
                // HandCallbacks kind 3 calls hand.showCard with the code it receives.
                if (table.module?.tryPlay(code, position[0], position[1], position[2], hand.handCardWidth, f, HandCallbacks(table, 3)) != true) {
                    val sourceXDp = position[0]
                    val sourceYDp = position[1]
                    val attackAngleDeg = position[2]
                    val destScale = hand.handCardWidth / scale
                    val trick = table.trick
                    // Only the south seat's slot for this card that isn't already returning is
                    // sent back.
                    val slot = trick.slots.firstOrNull { it.slot == Seat.S && it.label == code && it.mode != CardState.RETURN }
                    if (slot != null) {
                        // send the played card back from where it lies to its place in the hand
                        val source = slot.source
                        slot.startX = source.cardX
                        slot.startY = source.cardY
                        slot.startZ = source.rotation
                        slot.startScale = source.scaleY
                        slot.mode = CardState.RETURN
                        slot.attackAngle = f
                        val widthPt = source.widthPt
                        // The target y is the card center less half its height, taken as width
                        // times 1.4 rounded; for example, widthPt 50 gives height 70, so y is
                        // sourceYDp minus 35. The duration is trick.scale times 260/300.
                        slot.bounds = Particle(
                            slot.startX, slot.startY, slot.startZ, slot.startScale,
                            sourceXDp - widthPt / 2, sourceYDp - floor(widthPt * 1.4f + 0.5f) / 2,
                            attackAngleDeg, destScale, 0f, 0f, 0f,
                            trick.scale * 260L / 300L
                        )
                        slot.text = ""
                    } else {
                        hand.showCard(code)
                    }
                }
            } else {
                hand.showCard(code)
            }
            if (!valid) {
                table.toast.showHint(table.context.getString(R.string.cardgame_invalid_card), ToastIcon.ERROR, ToastCategory.ERROR, f, 2400f)
            }
            table.scheduleInvalidate()
            Unit
        }
        else -> {
            val previous = arg1 as CardGameSnapshot
            val next = arg2 as CardGameSnapshot
            // With no module, the result is an empty list.
            controller.module?.diffCards(previous, next) ?: emptyList<Any>()
        }
    }
}

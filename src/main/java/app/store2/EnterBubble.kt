package app.store2

import android.view.View
import android.view.ViewGroup
import app.task.PendingTask

/**
 * The entrance card's show step, posted once the card is added: a card of an earlier show
 * ([token] no longer the popup's generation) or of a dismissed popup does nothing. The card slides
 * in from the anchor's side and fades in, stays [HOLD_MS], then fades out, leaves the anchor and
 * the popup shows the next queued user. The hold is the popup's [UserCardPopup.enterTask].
 */
class EnterBubble(val popup: UserCardPopup, val token: Int, val card: View) : Runnable {
    override fun run() {
        if (popup.dismissed || token != popup.generation) return
        val anchor = popup.anchor ?: return
        val width = (anchor.width - anchor.paddingLeft - anchor.paddingRight).coerceAtLeast(1)
        card.translationX = width.toFloat()
        card.animate().translationX(0f).alpha(1f).setDuration(ENTER_MS).start()
        popup.enterTask = PendingTask(card, Runnable {
            if (popup.dismissed || token != popup.generation) return@Runnable
            card.animate().alpha(0f).setDuration(EXIT_MS).withEndAction {
                (card.parent as? ViewGroup)?.removeView(card)
                if (popup.pendingCard === card) popup.pendingCard = null
                popup.enterTask = null
                if (token == popup.generation) popup.showNext()
            }.start()
        }, ENTER_MS + HOLD_MS)
    }

    companion object {
        const val ENTER_MS = 300L
        const val HOLD_MS = 2500L
        const val EXIT_MS = 250L
    }
}

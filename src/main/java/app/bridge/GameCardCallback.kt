/*
 * Routes one argument to the held presenter, with the integer kind fixed at construction choosing
 * what happens. Kinds 0 and 1 look up a bitmap by key, 2 sets the announcer's muted flag, 3
 * reports a settled hand key, and 4 turns a seat number into a name and avatar key. Any other kind
 * treats the argument as a GameException and shows an error toast. A wrong argument type for the
 * kind makes the cast throw.
 */
package app.bridge

import android.graphics.Bitmap
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.CardSeatProfile
import app.cardgame3.GameException
import app.cardgame2.ToastCategory
import app.cardgame2.ToastIcon
import com.solvifen.app.R

class GameCardCallback(
    val host: CardGamePresenter,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val nil = Unit
        val h = host
        return when (kind) {
            0 -> {
                val key = p1 as String?
                val pods = h.cardPresenter.tableView.pods
                // A null key gives null without any lookup; a stored entry that is not a Bitmap
                // makes the cast throw.
                if (key != null) pods.bitmaps[key] as Bitmap? else null
            }
            1 -> {
                val key = p1 as String?
                val pods = h.cardPresenter.tableView.pods
                if (key != null) pods.bitmaps[key] as Bitmap? else null
            }
            2 -> {
                val muted = p1 as Boolean
                // The safe call does nothing when no announcer is set.
                h.announcer?.muted = muted
                nil
            }
            3 -> nil.also { h.tableView.hand.settled(p1 as String) }
            4 -> {
                val seatNo = p1 as Int
                // With no snapshot or no seat matching the number, the chain stays null; if
                // numbers repeat, the first match wins.
                val seat = h.snapshot
                    ?.seats
                    ?.firstOrNull { it.seat == seatNo }
                    ?.let { h.user(it) as CardSeatProfile }
                // When the seat is absent, the result is an empty name with a null avatar key.
                val data = seat?.let { it.name to it.avatarKey } ?: ("" to null)
                data // Return Pair<String, String?>
            }
            else -> nil.also {
                val error = p1 as GameException
                val tableView = h.tableView
                val toast = tableView.toast
                val text = h.activity.getString(R.string.card_game_error)
                toast.showHint(text, ToastIcon.ERROR, ToastCategory.ERROR, tableView.frameScheduler.now(), 2400.0f)
                // Redraws are requested after the hint is added so the next frame can include it.
                tableView.scheduleInvalidate()
            }
        }
    }
}

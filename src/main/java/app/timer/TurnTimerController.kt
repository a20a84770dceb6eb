package app.timer

import app.confirm.CardGameEventSender
import app.polling.Scheduler
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import prirafen.GameSnapshotPoller

/**
 * Follows one turn timer of the card table. A [binding], when a screen sets one, names the timer
 * ([Binding.key]) and reads its deadline (server time, ms) from each snapshot; [applyState] keeps
 * that deadline, tells [onChanged] when it moves, and calls [onExpired] with the key and deadline
 * once the deadline passes while still current.
 */
class TurnTimerController(
    val sender: CardGameEventSender,
    private val poller: GameSnapshotPoller,
    private val scheduler: Scheduler,
    val fetch: ((Result<CardGameSnapshot>) -> Unit) -> Unit,
    private val onExpired: (String, Long) -> Unit,
    private val onChanged: () -> Unit,
) {
    interface Binding {
        val key: String
        fun evaluate(s: CardGameSnapshot): Long?
    }

    var binding: Binding? = null

    private val deadlines = HashMap<String, Long>()

    fun applyState(key: String, deadline: Long?, immediate: Boolean) {
        if (deadlines[key] == deadline) return
        if (deadline == null) deadlines.remove(key) else deadlines[key] = deadline
        onChanged()
        if (deadline == null) return
        val delay = if (immediate) 0L else maxOf(0L, deadline - poller.serverNowMs())
        scheduler.schedule(delay) {
            // A deadline replaced or cleared meanwhile does not fire.
            if (deadlines[key] == deadline) {
                deadlines.remove(key)
                onExpired(key, deadline)
            }
        }
    }
}

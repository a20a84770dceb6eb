package app.games.room

import app.bots.BotProfiles
import app.polling.Scheduler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The room card table's helpers, by kind: 0 a bot's profile by its index (the seat profiles' second
 * part), 1 the presenter's scheduler: a refetch runs on the room's lifecycle scope after its delay,
 * so none outlives the room.
 */
class AutoScrollHandle(val table: CardGameTable, val kind: Int) : (Any?) -> Any?, Scheduler {

    override fun invoke(p1: Any?): Any? = BotProfiles.forIndex(p1 as Int?)

    override fun schedule(delayMs: Long, block: () -> Unit) {
        table.host.scope.launch {
            delay(delayMs)
            block()
        }
    }
}

package app.chat2

import kotlinx.coroutines.delay

/**
 * Waits delayMs (400 ms unless given), then calls loadData with true.
 */
class DelayedOwnerFlagSetter(private val owner: ChatListFragment, private val delayMs: Long = 400) {
    suspend fun run() {
        delay(delayMs)
        owner.loadData(true)
    }
}

package app.chat2

import kotlinx.coroutines.delay

/**
 * Waits 400 ms, then calls loadData with true.
 */
class DelayedOwnerFlagSetter(private val owner: ChatListFragment) {
    suspend fun run() {
        delay(400)
        owner.loadData(true)
    }
}

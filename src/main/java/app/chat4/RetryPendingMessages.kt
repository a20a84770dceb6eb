/*
 * Polls the peer's outbox until the coroutine scope ends and resends stale entries through
 * sendMessage. It waits 15 s when nothing is stale, and 5 s after a resend pass or an exception.
 */
package app.chat4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.retryPendingMessages(
    owner: MessageSender,
    sendMode: Int
) {
    while (isActive) {
        try {
            val outbox = withContext(Dispatchers.IO) {
                owner.chatState.chatDb.chatCleaner().loadOutbox(owner.chatState.peerUserId)
            }
            val stale = outbox.filter { msg ->
                msg.status != 1 && owner.isStaleMessage(msg)
            }
            // An empty outbox also takes this branch, so the 15 s wait applies to it.
            if (stale.isEmpty()) {
                delay(15_000L)
                continue
            }
            stale.forEach { msg ->
                owner.sendMessage(msg, sendMode)
            }
            delay(5_000L)
        } catch (e: Exception) {
            delay(5_000L)
        }
    }
}

/*
 * Polls for new messages while the user is at or near the bottom of the list: once after 3
 * seconds, then every 15 seconds until the passed scope stops being active. A failed check is
 * swallowed and polling goes on.
 */
package app.cytenia

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Waits 3 s, then fetches the messages every 15 s while either condition holds; failures are ignored
class DelayedRetryJob(
    private val owner: ChatScreenDepsHolder,
    private val conversationId: Int,
) {
    @Suppress("TooGenericExceptionCaught")
    suspend fun run(owner: CoroutineScope) {
        kotlinx.coroutines.delay(3000L)
        // Here owner is the scope parameter, which shadows the holder field; the holder is reached
        // as this.owner.
        if (!owner.isActive) return
        var deps = this.owner.deps
        try {
            if (deps.userNearBottom() as Boolean || deps.isAtBottom() as Boolean) {
                deps.fetchAndRenderMessages(conversationId)
            }
        } catch (e: Exception) {
            // silent
        }
        while (true) {
            kotlinx.coroutines.delay(15000L)
            if (!owner.isActive) break
            deps = this.owner.deps
            try {
                if (deps.userNearBottom() as Boolean || deps.isAtBottom() as Boolean) {
                    deps.fetchAndRenderMessages(conversationId)
                }
            } catch (e: Exception) {
                // silent
            }
        }
    }
}

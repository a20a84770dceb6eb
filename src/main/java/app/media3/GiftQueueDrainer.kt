/*
 * Takes gift animation events from the manager's channel while the given scope is active. For each
 * event it lowers the shared pending count, and it loads the animation only when the manager's
 * enabled check passes.
 */
package app.media3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class GiftQueueDrainer(
    private val manager: MediaAssetManager
) {

    suspend fun drain(scope: CoroutineScope) {
        for (queuedEvent in manager.channel) {
            if (!scope.isActive) return
            
            // Remaining backlog after taking this event off the queue
            val queueSize = manager.pendingCount.updateAndGet {
                // Floors at zero, so 3 becomes 2 and 0 stays 0.
                if (it > 0) it - 1 else 0
            }
            
            if (manager.enabledCheck()) {
                manager.loadAnimation(queuedEvent, queueSize)
            }
        }
    }
}

/*
 * Fetches the room's lucky bags off the main thread and puts the bag ids and the badge into the
 * controller. It then clears the in-flight flag and runs one refresh if another was asked for
 * meanwhile.
 */
package app.valnoto

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun loadLuckyBags(controller: ValnoToEntryController, roomId: Int, pageIndex: Int) {
    try {
        val response = withContext(Dispatchers.IO) { fetchLuckyBags(roomId, pageIndex) }
        // Null items count as empty, so the badge shows 0 and no bag id.
        val items = response.items ?: emptyList()
        controller.items = items.map { it.bag_id }
        controller.updateBadge(items.size, items.firstOrNull()?.bag_id)
    } catch (cancelled: CancellationException) {
        // Rethrown, so a cancelled load ends the coroutine instead of being handled as a failure.
        throw cancelled
    } catch (e: Exception) {
        // On a failed fetch, the badge is redrawn with the values already shown, and items stays
        // as it was.
        controller.updateBadge(controller.displayedCount, controller.displayedBagId)
    } finally {
        controller.requestInFlight = false
        if (controller.refreshQueued) {
            // The queue flag is cleared before the refresh is requested, so each queued request
            // triggers only one reload.
            controller.refreshQueued = false
            controller.requestRefreshIfDue()
        }
    }
}

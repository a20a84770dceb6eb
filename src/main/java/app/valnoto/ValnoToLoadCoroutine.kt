package app.valnoto

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun loadLuckyBags(controller: ChatScreenRefs, roomId: Int, pageIndex: Int) {
    try {
        // Network call runs on the IO dispatcher; a null item list is treated as empty.
        val response = withContext(Dispatchers.IO) { fetchLuckyBags(roomId, pageIndex) }
        val items = response.items ?: emptyList()
        controller.updateActiveBagIds(items.map { it.bag_id })
        controller.onLuckyBagsLoaded(items.size, items.firstOrNull()?.bag_id)
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (e: Exception) {
        // On failure, reapplies the current count and bag so the UI stays consistent.
        controller.applyValnoToState(controller.bagCount, controller.currentBagId)
    } finally {
        // Always clears loading, then runs one deferred reload if a request arrived while this
        // load was running.
        controller.isLoading = false
        if (controller.reloadPending) {
            controller.reloadPending = false
            controller.reloadLuckyBags()
        }
    }
}

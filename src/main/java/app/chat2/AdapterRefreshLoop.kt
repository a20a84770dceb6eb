package app.chat2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Refreshes the visible conversation rows every 30 seconds while [run]'s scope is active.
 */
class AdapterRefreshLoop(private val fragment: ChatListFragment) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // The wait comes before the first refresh, so nothing is re-bound immediately when the
            // loop starts.
            delay(30_000L)
            val adapter = fragment.adapter
            // An empty adapter has no visible rows to refresh, so the call is skipped.
            if (adapter.itemCount > 0) {
                fragment.refreshVisibleItems()
            }
        }
    }
}

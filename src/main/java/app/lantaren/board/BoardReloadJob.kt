/*
 * Waits 1.2 s, then drops the room's cached entry and restarts loading for the current query with
 * BoardPageLoadJob, sized from the number of rows shown. Any running load and refresh jobs are
 * cancelled first, and the new load is tied to the view lifecycle.
 */
package app.lantaren.board

import app.cache.ResourceCache
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BoardReloadJob(private val viewModel: RoomBoardFragment) {

    suspend fun run() {
        delay(1200L)

        ResourceCache.evict(viewModel.roomId)

        val query = viewModel.currentQuery()
        val loadedCount = viewModel.adapter.currentList.size
        // Reload as many rows as are shown, in steps of 50; beyond 100 only merge the first entry.
        val limit = when {
            loadedCount <= 50  -> 50
            loadedCount <= 100 -> 100
            else               -> null
        }

        viewModel.loadJob?.cancel()
        viewModel.refreshJob?.cancel()
        viewModel.loadJob = viewModel.viewLifecycleOwner.lifecycleScope.launch { BoardPageLoadJob(viewModel, limit, query).run() }
    }
}

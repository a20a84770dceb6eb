/*
 * Keeps a paged history list in a state flow. refresh cancels both jobs, then reloads from offset
 * 0 and replaces the items. loadNextPage fetches from the offset held in nextPage. Failures that
 * leave items on screen raise a one-off event instead of the failed flag.
 */
package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.MiroLixHistoryDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import app.mirolix.data.MiroLixRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class MiroLixHistoryViewModel(app: Application) : AndroidViewModel(app) {
    internal val historyFetcher = MiroLixHistoryFetcher(MiroLixRepository(app))
    internal val state = MutableStateFlow(
        HostArchiveState(
            loading = true,
            failed = false,
            items = emptyList(),
            hasMore = false,
            loadingMore = false,
            moreFailed = false
        )
    )
    /**
     * One slot of extra buffer lets tryEmit from non-suspending code succeed while a collector is
     * busy.
     */
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    
    val stateFlow = state.asStateFlow()
    val eventFlow = events.asSharedFlow()
    internal var loadJob: Job? = null
    private var fetchJob: Job? = null
    /**
     * The offset counts raw items received, before duplicates are removed.
     */
    internal var nextPage = 0

    fun refresh() {
        loadJob?.cancel()
        fetchJob?.cancel()
        state.update { it.copy(loading = true, failed = false, loadingMore = false, moreFailed = false) }
        loadJob = viewModelScope.launch {
            try {
                val response = historyFetcher(0)
                // A first page of 20 items sets nextPage to 20, even if deduplication leaves fewer
                // to show.
                nextPage = response.items.size
                state.update {
                    it.copy(
                        loading = false,
                        items = response.items.distinctBy { item -> itemKey(item) },
                        hasMore = hasMorePages(response)
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                state.update { it.copy(loading = false, failed = it.items.isEmpty()) }
                // A failed reload that still has items to show only raises a one-off event
                if (state.value.items.isNotEmpty()) events.tryEmit(Unit)
            }
        }
    }

    fun loadNextPage(force: Boolean) {
        val current = state.value
        // Skips while any load runs, when no more pages exist, or after a page failure unless
        // force is true.
        if (current.loading || current.loadingMore || !current.hasMore || (current.moreFailed && !force)) return
        val page = nextPage
        state.update { it.copy(loadingMore = true, moreFailed = false) }
        // The page is read before launching, so the loader uses the offset seen here.
        fetchJob = viewModelScope.launch { MiroLixHistoryLoader(this@MiroLixHistoryViewModel, page)(this) }
    }

    internal fun hasMorePages(dto: MiroLixHistoryDto): Boolean =
        dto.items.isNotEmpty() && (dto.hasMore ?: (dto.items.size >= 20))

    internal fun itemKey(item: MiroLixHistoryItemDto): Pair<Int?, String?> =
        item.agencyId to item.periodKey
}

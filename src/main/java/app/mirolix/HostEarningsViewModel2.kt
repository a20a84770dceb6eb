/*
 * Keeps host earnings paging state in a StateFlow, starting on the last-seven-days range from
 * ImageLoader.rangeForPreset. load cancels running page jobs, saves the range into
 * SavedStateHandle, resets or keeps the list, then launches loadEarningsPage. loadNextPage
 * launches loadNextEarningsPage with nextCursor. Both jobs write stateFlow and nextCursor, so a
 * new load must cancel the old jobs before resetting either.
 */
package app.mirolix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import app.network.HostEarningsApi
import app.util4.ImageLoader
import com.solvifen.app.core.network.model.HostEarningsSummaryDto
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HostEarningsViewModel(app: Application, internal val savedState: SavedStateHandle) : AndroidViewModel(app) {
    internal val api = ApiClient.retrofit(app).create(HostEarningsApi::class.java)
    internal val stateFlow = MutableStateFlow(HostEarningsState(ImageLoader.rangeForPreset(DateRangePreset.LAST_7, LocalDate.now())))
    internal val state: StateFlow<HostEarningsState> = stateFlow.asStateFlow()
    private val rangeRequests = MutableSharedFlow<HostRange>(extraBufferCapacity = 1)
    internal val rangeRequestView: SharedFlow<HostRange> = rangeRequests.asSharedFlow()
    internal val refreshFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    internal var nextCursor: EarningsCursor? = null
    /** The range loaded, null before the first load. */
    internal val range: HostRange? get() = if (loadJob == null) null else stateFlow.value.range
    private var loadJob: Job? = null
    private var prefetchJob: Job? = null

    suspend fun fetchSummary(startTs: Long, endTs: Long): HostEarningsSummaryDto? =
        try {
            api.getHostEarningsSummary(startTs, endTs, 3)
        } catch (c: CancellationException) {
            throw c
        } catch (_: Exception) {
            null
        }

    /**
     * Loads [range] from its first page. With [force] on the range already shown and items present,
     * those items stay visible while the reload runs.
     */
    internal fun load(range: HostRange, force: Boolean) {
        // Cancelling both jobs first keeps a late response for the old range from landing in the
        // new state.
        loadJob?.cancel(null)
        prefetchJob?.cancel(null)
        range.saveTo(savedState)
        val previous = stateFlow.value
        // Reloading the shown range with force keeps its rows. A changed range, an empty list or a
        // non-forced call starts from a blank state.
        val keepPage = force && previous.range == range && previous.items.isNotEmpty()
        if (!keepPage) {
            // Dropping the cursor stops loadNextPage from paging with a cursor that belongs to the
            // old list.
            nextCursor = null
        }
        stateFlow.value =
            if (keepPage) {
                previous.copy(
                    loading = true,
                    failed = false,
                    loadingMore = false,
                    moreFailed = false
                )
            } else {
                HostEarningsState(range)
            }
        loadJob = viewModelScope.launch { loadEarningsPage(range) }
    }

    fun reload() = load(stateFlow.value.range, force = true)

    fun loadNextPage() {
        val current = stateFlow.value
        val cursor = nextCursor
        // Only one page request runs at a time, and a null cursor means no further page is known.
        if (current.loading || current.loadingMore || !current.hasMore || cursor == null) return
        stateFlow.update { state -> state.copy(loadingMore = true, moreFailed = false) }
        prefetchJob = viewModelScope.launch {
            // The range passed is the one read before launching, so it matches the cursor taken
            // with it.
            loadNextEarningsPage(current.range, cursor)
        }
    }

    internal fun setRange(range: HostRange) {
        if (range == stateFlow.value.range && !stateFlow.value.failed) return // de-dup, but let a failed load retry
        load(range, false)
    }
}

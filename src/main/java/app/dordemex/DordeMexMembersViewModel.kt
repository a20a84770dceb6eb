package app.dordemex

import android.app.Application
import app.agency.BaseViewModel
import com.solvifen.app.feature.dordemex.ui.members.MembersIncomeEstimate
import com.solvifen.app.feature.dordemex.ui.members.MembersRange
import com.solvifen.app.core.network.model.DordeMexMembersSort
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State holder for the agency member list.
 *
 * Changing the query cancels the pending job and reloads the list.
 */
internal class DordeMexMembersViewModel(application: Application) : BaseViewModel<DordeMexMembersPage>(application) {

    /**
     * The first load lists all members, unfiltered, sorted by gold, with empty search text.
     */
    val queryState = MutableStateFlow(
        DordeMexMembersQuery(
            text = "",
            filter = AllMembersFilter,
            sort = DordeMexMembersSort.GOLD,
        ),
    )
    val query: StateFlow<DordeMexMembersQuery> = queryState.asStateFlow()

    /**
     * One error is replayed to a late collector, and one extra is buffered so tryEmit succeeds
     * without a suspended emitter.
     */
    val events = MutableSharedFlow<Any>(replay = 1, extraBufferCapacity = 1)
    val eventFlow: SharedFlow<Any> = events.asSharedFlow()

    var pendingJob: Job? = null
    /**
     * Loads the first page for the query current at call time; the page keeps that query so later
     * appends can detect a change.
     */
    override suspend fun fetchContent() = queryState.value.let { query ->
        repository.fetchMembers(
            query = query.text,
            brokerId = query.brokerId(),
            sort = query.sort,
            directOnly = query.filter is DirectMembersFilter,
        ).map { dto ->
            DordeMexMembersPage(
                query = query,
                rows = dto.items,
                total = dto.total,
                directCount = dto.filters?.directCount ?: 0,
                brokers = dto.filters?.brokers.orEmpty(),
                loadingMore = false,
            )
        }
    }

    override fun getInitialContent(): DordeMexMembersPage? = null

    /**
     * An equal query is ignored, so setting the same filter again does not refetch.
     */
    fun updateQuery(query: DordeMexMembersQuery) {
        if (query == queryState.value) return
        queryState.value = query
        // The pending append is cancelled before refresh so it cannot add rows for the old query.
        pendingJob?.cancel()
        refresh()
    }

    internal fun setFilter(filter: ProgressMarker) = updateQuery(queryState.value.copy(filter = filter))

    /** The search box's query: a new text with the current filter and sort. */
    fun search(text: String) = updateQuery(queryState.value.copy(text = text))

    /**
     * The range and income estimate the screen's toggles chose. The members request takes neither (its rows carry no
     * week, month or estimate figures), so a choice is kept here and reloads nothing.
     */
    var range = MembersRange.WEEK
        private set
    var estimate = MembersIncomeEstimate.DIAMOND
        private set

    fun selectRange(value: MembersRange) { range = value }

    fun selectQaDiamond(value: MembersIncomeEstimate) { estimate = value }
}

package app.broker.agency

import agency.RequestCallback
import agency.ConnectivityState
import agency.FailedResult
import agency.Success
import android.app.Application
import app.agency.BaseViewModel
import app.session2.UserSession2
import com.solvifen.app.core.network.model.DordeMexMembersSort
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.LocalDate

// ──────────────────────────────────────────────────────────────────────────────
// ViewModel
// ──────────────────────────────────────────────────────────────────────────────

class BrokerMembersViewModel(app: Application) : BaseViewModel<DordeMexBrokerMembersPage>(app) {

    /** Load-more job; cancelled when the query changes. */
    var pendingJob: Job? = null
    /** uid of the signed-in member. */
    val userId: Int? = UserSession2.getUserId(app)

    override fun getInitialContent(): DordeMexBrokerMembersPage? = null

    // ── Query state ──────────────────────────────────────────────────────────
    private val queryState = MutableStateFlow(
        DordeMexBrokerMembersQuery(text = "", sort = DordeMexMembersSort.GOLD)
    )
    val query: StateFlow<DordeMexBrokerMembersQuery> = queryState.asStateFlow()

    /** The signed-in broker's name, which titles the date-range picker. */
    val selectedAgentName: StateFlow<String?> = MutableStateFlow(UserSession2.getNickName(app))

    /** The date range last picked (start, end); null until one is picked. */
    val dateRange = MutableStateFlow<Pair<LocalDate, LocalDate>?>(null)

    /** Holds the picked range and reloads the first page. */
    fun onDateRangeChanged(start: LocalDate, end: LocalDate) {
        dateRange.value = start to end
        refresh()
    }

    /**
     * Replay 1 redelivers the latest error to a collector that subscribes after it was emitted.
     */
    val mutableEvents = MutableSharedFlow<ConnectivityState>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.SUSPEND)
    val events: SharedFlow<ConnectivityState> = mutableEvents.asSharedFlow()

    fun updateQuery(q: DordeMexBrokerMembersQuery) {
        // An identical query returns early, so no reload happens and a running load-more keeps
        // going.
        if (q == queryState.value) return
        queryState.value = q
        // The running load-more is cancelled so its result cannot land on the new query, and
        // loadingMore is cleared since that job will never reset it.
        if (pendingJob?.isActive == true) {
            pendingJob?.cancel()
            updateContent { current -> current.copy(loadingMore = false) }
        }
        // Runs after the new query is stored, so the reload reads it.
        version++
        refresh()
    }

    /** The search box's query: a new text with the current sort. */
    fun search(text: String) = updateQuery(queryState.value.copy(text = text))

    /**
     * Appends the next page while fewer rows than the total are shown; one load-more at a time
     * (pendingJob), and none while the first page loads.
     */
    fun loadMore() {
        val page = stateFlow.value.content ?: return
        if (page.loadingMore || page.rows.size >= page.total || pendingJob?.isActive == true) return
        updateContent { it.copy(loadingMore = true) }
        pendingJob = viewModelScope.launch { loadMembersPage(page, this@BrokerMembersViewModel) }
    }

    // ── Load ─────────────────────────────────────────────────────────────────
    override suspend fun fetchContent(): RequestCallback<DordeMexBrokerMembersPage> {
        // The query is read once so the page records exactly the query it was fetched with, which
        // later appends compare against.
        val q = queryState.value
        // A full load always restarts at offset 0, replacing any rows already shown.
        val out = repository.searchMembers(offset = 0, query = q.text, sort = q.sort)
        return when (out) {
            is Success -> {
                val page = DordeMexBrokerMembersPage(
                    query        = q,
                    rows         = out.data.items,
                    total        = out.data.total,
                    selfId       = userId,
                    loadingMore  = false,
                )
                Success(page)
            }
            is FailedResult -> out
        }
    }
}

package agency.requests

import agency.AgencyEndpoint
import agency.RequestCallback
import app.agency.BaseViewModel
import agency.Success
import agency.FailedResult
import android.app.Application
import app.vip.center.AppUtils
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Pending join requests of the agency, with approve and reject actions.
 */
class DordeMexRequestsViewModel(app: Application) :
    BaseViewModel<List<DordeMexRequestRow>>(app) {

    // Outcome of each approve/reject: Approved, Rejected or Failed.
    val state: MutableSharedFlow<ApproveState> = MutableSharedFlow(
        extraBufferCapacity = 1, replay = 0
    )
    /**
     * Read-only view for collectors; emitting stays with state.
     */
    val flow: SharedFlow<ApproveState> = state.asSharedFlow()

    /**
     * Ids of requests whose approve/reject is still in flight. Rows of a fetch that lands meanwhile
     * are shown busy. An id is added before the call and removed once its result arrives.
     */
    val approvedIds = LinkedHashSet<Int>()

    /**
     * Rows whose approve or reject is in flight come back busy, so a refresh cannot make them
     * clickable again mid-call.
     */
    override suspend fun fetchContent(): RequestCallback<List<agency.requests.DordeMexRequestRow>> {
        val result = repository.fetchJoinRequests()
        return when (result) {
            is Success -> Success(AppUtils.toPendingJoinRequests(result.data).filterIsInstance<DordeMexRequestRow>().map { row -> if (approvedIds.contains(row.id)) row.copy(busy = true) else row }.toList())
            is FailedResult -> result
        }
    }

    /**
     * Cached rows skip the in-flight check, so they are never marked busy here.
     */
    override fun getInitialContent(): List<agency.requests.DordeMexRequestRow>? =
        (repository.cache.getCached(AgencyEndpoint.joinRequests)?.value as DordeMexJoinRequestsDto?)?.let { AppUtils.toPendingJoinRequests(it).filterIsInstance<DordeMexRequestRow>() }

    /** Applies [transform] to the rows shown; nothing while no rows are loaded. */
    fun mutateRows(transform: (List<DordeMexRequestRow>) -> List<DordeMexRequestRow>) = updateContent(transform)

    fun approveRequest(request: DordeMexRequestRow, approve: Boolean) {
        // With no rows loaded yet the action is ignored.
        val snapshot = stateFlow.value.content ?: return
        val match = snapshot.firstOrNull { it.id == request.id }
        // A row that is already busy or closed takes no further action.
        if (match == null || match.busy || match.closed != null) return
        // The id is recorded before the rows change and before the call starts, so any fetch that
        // overlaps the call sees it.
        approvedIds.add(request.id)
        mutateRows(RequestRowMapper(request, 0))
        // Runs in viewModelScope; the call is cancelled if the ViewModel is cleared, and the id
        // then stays in approvedIds.
        viewModelScope.launch {
            ApproveRequestCoroutine(approve, this@DordeMexRequestsViewModel, request).run()
        }
    }
}

package dordemex.invite

import android.app.Application
import app.agency.BaseViewModel
import agency.AgencyEndpoint
import agency.RequestCallback
import agency.ConnectivityState
import agency.FailedResult
import agency.Success
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.channels.BufferOverflow

class DordeMexInvitesViewModel(app: Application) : BaseViewModel<DordeMexInvitesPage>(app) {

    internal val statusFlow = MutableStateFlow<DordeMexInviteStatus?>(null)
    val status: StateFlow<DordeMexInviteStatus?> = statusFlow.asStateFlow()

    internal var loadJob: Job? = null

    /**
     * Replay of one means a collector that subscribes later still receives the most recent error.
     */
    val pageRequests = MutableSharedFlow<ConnectivityState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val pages = pageRequests.asSharedFlow()

    /**
     * Returns a page from the cache only when no status filter is set; otherwise null forces a
     * fetch.
     */
    override fun getInitialContent(): DordeMexInvitesPage? {
        val entry = repository.cache.getCached(AgencyEndpoint.invites)
        val cached = entry?.value as DordeMexInvitesDto?
        // The cached page only stands for the unfiltered list.
        if (cached != null && null == statusFlow.value) {
            return DordeMexInvitesPage(null, cached.items, cached.total, cached.counts, false)
        }
        return null
    }

    /**
     * Loads the page after the items shown (InvitePageLoader); nothing while one is loading or when
     * every item is shown.
     */
    fun loadNextPage() {
        val page = stateFlow.value.content ?: return
        if (page.loadingMore || page.items.size >= page.total || loadJob?.isActive == true) return
        updateContent { it.copy(loadingMore = true) }
        loadJob = viewModelScope.launch { InvitePageLoader(this@DordeMexInvitesViewModel, page.copy(loadingMore = true)).load() }
    }

    /**
     * Switches the status filter (the invites screen's chips; null is all) and reloads from the first page. The
     * page shown stays, dimmed by the renderer, until the new one arrives; the current filter again does nothing.
     */
    fun selectStatus(status: DordeMexInviteStatus?) {
        if (statusFlow.value == status) return
        statusFlow.value = status
        // A next page of the old filter is no longer wanted.
        loadJob?.cancel()
        loadJob = null
        BaseViewModel.reset(this)
    }

    override suspend fun fetchContent(): RequestCallback<DordeMexInvitesPage> {
        val status = statusFlow.value
        // Always fetches from offset zero, replacing any pages loaded before.
        val list = repository.fetchInvitesByStatus(status, 0)
        return when (list) {
            is Success -> {
                val dto = list.data
                // The status captured before the request is stored, so the page records the filter
                // it was fetched with even if the filter changes meanwhile.
                val loaded = DordeMexInvitesPage(status, dto.items, dto.total, dto.counts, false)
                Success(loaded)
            }
            is FailedResult -> {
                // Failures are passed through unchanged to the caller.
                list
            }
        }
    }
}

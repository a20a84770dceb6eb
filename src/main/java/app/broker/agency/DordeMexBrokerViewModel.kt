/*
 * Holds the broker earnings screen state. fetchContent builds it through loadBrokerDashboard, and
 * loadMore appends archive pages through emitArchive, with job keeping paging to one load at a
 * time. Paging errors go out on stateChannel, exposed read-only as messages.
 */
package app.broker.agency

import agency.ConnectivityState
import agency.AgencyMarker
import androidx.lifecycle.viewModelScope
import app.agency.archive.ArchiveMappers
import android.app.Application
import app.agency.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DordeMexBrokerViewModel(app: Application) : BaseViewModel<DordeMexBrokerEarningsUi>(app) {

    /**
     * Replay 1 hands the most recent error to a collector that subscribes later.
     */
    val stateChannel = MutableSharedFlow<ConnectivityState>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    val messages = stateChannel.asSharedFlow()
    var job: Job? = null

    override fun getInitialContent(): DordeMexBrokerEarningsUi? = null

    /**
     * The next page of archived periods (the earnings screen's infinite scroll, emitArchive): nothing while
     * one is loading or when every period is held.
     */
    fun loadMore() {
        val content = stateFlow.value.content ?: return
        if (content.loadingMore || content.periods.size >= content.total || job?.isActive == true) return
        // ArchiveMappers(1) is applied first. The captured content, not the updated one, then
        // supplies the offset to emitArchive.
        updateContent { ArchiveMappers(1)(it) as DordeMexBrokerEarningsUi }
        job = viewModelScope.launch { emitArchive(this@DordeMexBrokerViewModel, content) }
    }

    override suspend fun fetchContent(): AgencyMarker {
        return coroutineScope { loadBrokerDashboard(this@DordeMexBrokerViewModel) }
    }
}

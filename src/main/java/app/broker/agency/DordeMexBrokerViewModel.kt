package app.broker.agency

import agency.AgencyError
import agency.AgencyMarker
import android.app.Application
import app.agency.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DordeMexBrokerViewModel(app: Application) : BaseViewModel<DordeMexBrokerEarningsUi>(app) {

    /**
     * With replay 1, a collector that subscribes late still gets the last error. tryEmit returns
     * false rather than waiting when a slow collector fills the buffer.
     */
    val stateChannel = MutableSharedFlow<AgencyError>(
        replay = 1,
        extraBufferCapacity = 1,
        onOverflow = BufferOverflow.SUSPEND,
    )
    val messages = stateChannel.asSharedFlow()
    var job: Job? = null

    override fun getInitialContent(): DordeMexBrokerEarningsUi? = null

    override suspend fun fetchContent(): AgencyMarker {
        // coroutineScope ties the async requests to this fetch, so cancelling it or one failing
        // cancels the rest.
        return coroutineScope { loadBrokerDashboard(this@DordeMexBrokerViewModel) }
    }
}

/*
 * Loads the first archive page from the repository and turns it into SeatUpdate state. It also
 * exposes a shared flow on which loadMoreArchive reports errors from later pages.
 */
package app.agency.archive

import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import android.app.Application
import app.agency.BaseViewModel
import app.layout.segment.toArchiveSlip
import com.solvifen.app.core.network.model.DordeMexArchiveListDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DordeMexArchiveViewModel(app: Application) : BaseViewModel<Any>(app) {

    /**
     * replay = 1 hands the most recent error to a late collector. With active collectors, the
     * buffer holds two values, and tryEmit returns false rather than suspending once it is full.
     */
    val results = MutableSharedFlow<Any>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )
    val flow = results.asSharedFlow()

    override fun getInitialContent(): Any? = null

    /**
     * On success, the DTO items become archive slips with loading-more off; a failure is returned
     * unchanged.
     */
    override suspend fun fetchContent(): AgencyMarker = when (val page = repository.getArchive()) {
        is Success -> {
            val dto = page.data
            Success(
                SeatUpdate(
                    dto.total,
                    ArrayList(dto.items.map { it.toArchiveSlip() }),
                    false,
                ),
            )
        }
        is FailedResult -> page
    }

    var archiveJob: Job? = null
}

package app.broker.agency

import android.app.Application
import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import app.agency.BaseViewModel
import app.agency.DateFormats
import app.util.AppHelpers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * My Agency — Broker role: one period of the broker archive with its member rows.
 * Load errors of later pages are published on [archiveFlow].
 */
class BrokerPeriodViewModel(app: Application) : BaseViewModel<DordeMexBrokerPeriodUi>(app) {

    /**
     * One extra buffer slot lets tryEmit succeed without suspending when a collector is not yet
     * waiting.
     */
    internal val _archiveFlow = MutableSharedFlow<Any>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.SUSPEND)
    val archiveFlow: SharedFlow<Any> = _archiveFlow.asSharedFlow()

    /**
     * Selected archive period, read at the start of each load.
     */
    var archivePeriodIndex = 0
    var loadPeriodJob: Job? = null

    /**
     * No initial content state before the first load finishes.
     */
    override fun getInitialContent(): DordeMexBrokerPeriodUi? = null

    /** Loads the selected archive period and maps it to [DordeMexBrokerPeriodUi]. */
    override suspend fun fetchContent(): AgencyMarker {
        // Captured once so the whole mapping uses a single period.
        val periodIndex = archivePeriodIndex

        return when (val result = repository.fetchBrokerList(periodIndex)) {
            is Success -> {
                // Counts are raised to at least the item count, so a server total lower than the
                // rows received never shows fewer than listed.
                val item = result.data
                // Map the wire DTO to the UI model; members are de-duplicated by user id.
                Success(
                    DordeMexBrokerPeriodUi(
                        mode = item.period?.targetSystem,
                        start = DateFormats.parseDate(item.period?.startDate),
                        members = maxOf(item.totals.membersCount, item.items.size),
                        achieved = item.totals.achievedCount,
                        cents = item.totals.brokerPaidFudCents,
                        rows = item.items
                            .distinctBy { it.userId }
                            .map { AppHelpers.mapArchiveMember(it) },
                        total = maxOf(item.total, item.items.size),
                        loadingMore = false,
                    )
                )
            }
            is FailedResult -> result
        }
    }

}

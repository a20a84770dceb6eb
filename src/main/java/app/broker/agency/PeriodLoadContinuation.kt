/*
 * Fetches the next page of the selected archive period and appends its mapped rows to the current
 * state, taking the new total from the response. On failure it only clears loadingMore and
 * publishes the error on archiveFlow.
 */
package app.broker.agency

import agency.FailedResult
import agency.Success
import app.util.AppHelpers

/** Loads the next page of member rows after those already in [p] and appends it to the state. */
internal suspend fun BrokerPeriodViewModel.loadPeriodContinuation(p: DordeMexBrokerPeriodUi) {
    val period = archivePeriodIndex
    // The count of rows already shown is the skip offset: with 20 rows loaded, the next page
    // starts at the 21st.
    val before = p.rows.size
    when (val res = repository.fetchBrokerList(period, skip = before)) {
        is Success -> updateState { state ->
            (state as? DordeMexBrokerPeriodUi)?.let { current ->
                current.copy(
                    rows = current.rows + res.data.items.map { AppHelpers.mapArchiveMember(it) },
                    total = res.data.total,
                    loadingMore = false,
                )
            } ?: state
        }
        is FailedResult -> {
            updateState { state -> (state as? DordeMexBrokerPeriodUi)?.copy(loadingMore = false) ?: state }
            _archiveFlow.tryEmit(res.error)
        }
    }
}

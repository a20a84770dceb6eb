/*
 * Fetches brokers using the group's page, the loaded row count and the filter's total and loading
 * flag. It then updates the group's content from the outcome, and a failure also emits its error
 * as a Failed slip event.
 */
package app.agency.archive

import agency.AgencyMarker
import agency.FailedResult
import agency.Success
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
suspend fun CoroutineScope.settleArchive(page: PeriodPage, group: ArchiveSlipRepository) {
    val repository = page.filter
    val value = group.page
    val state = page.rows.size
    val value2 = repository.total
    val boolean_ = repository.isLoadingMore
    when (val result: AgencyMarker = group.repository.fetchBrokers(value, state, value2, boolean_)) {
        is Success -> {
            group.updateContent(ActionDispatcher(repository, 9, result))
        }

        is FailedResult -> {
            group.updateContent(LantaRenLambda(28))
            val flow = group.slipEvents
            val error = result.error
            flow.tryEmit(Failed(error))
        }
    }
}

/*
 * Runs one agency search as a WalletViewModel extension and writes each stage into searchState:
 * first the loading row, then either the mapped agency items or an error message.
 */
package app.withdraw

import app.recharge.agency.AgencyItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Debounced agency search: shows Loading, waits 250 ms, then publishes the results or the error message. */
suspend fun WalletViewModel.searchAgencies(query: String) {
    searchState.value = WithdrawState.HeaderRow.INSTANCE
    delay(250)
    try {
        val response = repository.api.searchAgencies(query.trim(), 10)
        searchState.value = ItemsLoaded(ArrayList(
            response.items.map {
                AgencyItem(it.id, it.code, it.name, it.ownerUserId, it.status, it.level, it.avatar)
            }
        ))
    } catch (error: CancellationException) {
        // Rethrown before the general catch so a cancelled search stops without writing an error
        // into searchState.
        throw error
    } catch (error: Exception) {
        searchState.value = WithdrawState.Error(error.message ?: "Search failed")
    }
}

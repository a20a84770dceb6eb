package app.withdraw

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Debounced user search: shows Loading, waits 250 ms, then publishes the results or the error message. */
suspend fun WalletViewModel.searchUsers(query: String) {
    selectionState.value = WithdrawState.HeaderRow.INSTANCE
    delay(250)
    try {
        // The query is trimmed and the results are capped at 10, as in the agency search.
        val response = repository.api.searchFinancialWalletUsers(query.trim(), 10)
        selectionState.value = ItemsLoaded(ArrayList(
            response.items.map { FinancialUserItem(it.id, it.nickName, it.displayId, it.avatar) }
        ))
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Any failure other than cancellation becomes an Error state; a blank-free fallback is
        // used when the exception has no message.
        selectionState.value = WithdrawState.Error(error.message ?: "Search failed")
    }
}

/*
 * Refreshes the agency detail state. It shows cached data first, then fetches the owner status,
 * turns it into detail, caches it and publishes it as UI state. A fetch failure replaces the
 * screen with an error only when no detail is showing. Every exit, including the early return and
 * a failure, emits an ItemKind event and clears loadJob.
 */
package app.recharge.agency

import com.solvifen.app.R

internal suspend fun RechargeAgencyViewModel.refreshAgencies(forceRefresh: Boolean) {
    // hadDetail is read before the cache load, so detail restored from cache during this call does
    // not count as already shown.
    val hadDetail = agencies.value is DetailState
    if (agencies.value !is DetailState) {
        loadFromCache()
    }
    if (agencies.value !is DetailState) {
        agencies.value = LoadingState
    }
    var errorMessage: String? = null
    try {
        val status = repository.fetchOwnerStatus()
        val contract = status.agency
        // An account that is not the owner, or has no agency contract, gets the invalidated
        // message as an error state. The finally block still runs with errorMessage null.
        if (!status.isOwner || contract == null) {
            val message = appContext().getString(R.string.recharge_agency_invalidated)
            agencies.value = ErrorState(message)
            return
        }
        // Each wallet is the first case-insensitive currency match. A missing wallet gives zero
        // balances and an empty label.
        val fud = status.wallets.firstOrNull {
            it.currency.equals("FUD", ignoreCase = true)
        }
        val diamond = status.wallets.firstOrNull {
            it.currency.equals("DIAMOND", ignoreCase = true)
        }
        val detail = ItemActionListener(
            company_name = contract.name,
            company_code = contract.code,
            status_text = contract.status,
            fud_balance = fud?.balance ?: 0L,
            fud_frozen_balance = fud?.frozen ?: 0L,
            fud_id_level = fud?.label.orEmpty(),
            diamond_balance = diamond?.balance ?: 0L,
            diamond_frozen_balance = diamond?.frozen ?: 0L,
            diamond_id_level = diamond?.label.orEmpty()
        )
        saveToCache(detail)
        val uiState = toUiState(detail)
        agencies.value = uiState
    } catch (e: Exception) {
        errorMessage = appContext().getString(R.string.recharge_launchpad_error)
        if (agencies.value !is DetailState) {
            agencies.value = ErrorState(errorMessage)
        }
    } finally {
        // 仅当之前已有详情且当前仍显示详情时才附带错误提示
        events.tryEmit(ItemKind(forceRefresh, if (agencies.value is DetailState && hadDetail) errorMessage else null))
        loadJob = null
    }
}

package app.recharge.agency

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto

internal suspend fun RechargeAgencyViewModel.loadLedgerPage(): List<RechargeAgencyLedgerItemDto> {
    return try {
        // Fetches the first eight entries from offset 0 with no filters.
        repository.api.getFudLedger(8, 0, null, null, null, null).items
    } catch (e: Throwable) {
        emptyList()
    }
}

package app.recharge.agency

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto

internal suspend fun RechargeAgencyViewModel.loadLedgerItems(): List<RechargeAgencyLedgerItemDto> {
    return try {
        // Fetches eight entries with no filters or cursor.
        repository.api.getDiamondLedger(8, null, null, null, null).items
    } catch (e: Throwable) {
        emptyList()
    }
}

package app.recharge.agency

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto

internal suspend fun RechargeAgencyViewModel.loadLedgerItems(): List<RechargeAgencyLedgerItemDto> {
    // Fetches eight entries with no filters or cursor; a failure reaches the caller.
    return repository.api.getDiamondLedger(8, null, null, null, null).items
}

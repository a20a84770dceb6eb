package app.recharge.agency

import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto

internal suspend fun RechargeAgencyViewModel.loadLedgerPage(): List<RechargeAgencyLedgerItemDto> {
    // Fetches the first eight entries from offset 0 with no filters; a failure reaches the caller.
    return repository.api.getFudLedger(8, 0, null, null, null, null).items
}

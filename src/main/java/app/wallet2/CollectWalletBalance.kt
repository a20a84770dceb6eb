/*
 * Forwards each uiState emission of the view model held in viewModel2Flow to a newly built
 * WalletEventCollector, invoked as a suspend function.
 */
package app.wallet2

import app.withdraw.WalletEvent
import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun WalletActivity.collectWalletBalance() {
    // This value is read once, so later changes to viewModel2Flow do not redirect this collection.
    val vm = viewModel2Flow.value
    vm.uiState.collectLatest { state -> walletEventCollector(state) }
}

/** Hands one FUD wallet state to the activity's [WalletEventCollector]. */
@Suppress("UNCHECKED_CAST")
private suspend fun WalletActivity.walletEventCollector(state: WalletEvent) {
    (WalletEventCollector(this, null) as suspend (WalletEvent) -> Unit)(state)
}

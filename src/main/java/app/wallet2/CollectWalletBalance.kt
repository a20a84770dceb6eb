package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Reads the view model once; collectLatest drops an unfinished handler call when a newer state
 * arrives.
 */
internal suspend fun WalletActivity.collectWalletBalance() {
    val vm = viewModel2Flow.value
    vm.stateFlow.collectLatest { state -> walletEventCollector(state) }
}

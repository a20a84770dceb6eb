package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Renders only the latest exchange result; stale ones are dropped by collectLatest.
 */
private suspend fun WalletActivity.collectExchangeResult() {
    val silverVm = viewModel()
    silverVm.resultFlow.collectLatest { result -> exchangeResultHandler(result) }
}

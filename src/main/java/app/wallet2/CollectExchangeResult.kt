/*
 * Forwards every exchange result from walletVm's result flow to exchangeResultHandler until
 * cancelled.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun WalletActivity.collectExchangeResult() {
    walletVm.resultFlow.collectLatest { result -> exchangeResultHandler(result) }
}

/*
 * Collects the view model's securityFlow and invokes each NotConfigured status it receives.
 * collectLatest cancels an unfinished handler when a newer status arrives.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun WalletActivity.WalletLoadSuspend() {
    viewModel.securityFlow.collectLatest { status ->
        if (status is WalletIncomeResult.NotConfigured) {
            status()
        }
    }
}

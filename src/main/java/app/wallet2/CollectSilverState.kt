/*
 * Forwards every silver-package state from walletVm's silver flow to silverStateCollector until
 * cancelled.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun WalletActivity.collectSilverState() {
    walletVm.silverFlow.collectLatest { state -> silverStateCollector(state) }
}

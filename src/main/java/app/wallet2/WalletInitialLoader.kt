/*
 * Passes each wallet state from packagesFlow to WalletStateCollector; collectLatest cancels the
 * handling of a state as soon as a newer one arrives.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.flow.collectLatest

internal class WalletInitialLoader(
    private val activity: WalletActivity,
) {
    suspend operator fun invoke() {
        activity.walletVm.packagesFlow.collectLatest(WalletStateCollector(activity)::invoke)
    }
}

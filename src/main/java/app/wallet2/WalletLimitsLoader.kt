/*
 * Restores saved diamond and silver balances, read on the IO dispatcher, and refreshes the tab UI
 * for recentMode.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WalletLimitsLoader(
    private val activity: WalletActivity,
) {
    suspend operator fun invoke() {
        val savedWalletState = withContext(Dispatchers.IO, SavedCountsLoader(activity, null) as suspend CoroutineScope.() -> Pair<Int, Int>)
        // A (0, 0) pair counts as nothing saved and is skipped; (0, 5) still applies both values.
        if (savedWalletState.first != 0 || savedWalletState.second != 0) {
            activity.diamondsBalance = savedWalletState.first
            activity.silverBalance = savedWalletState.second
            activity.updateTabUi(activity.recentMode)
        }
    }
}

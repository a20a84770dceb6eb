/*
 * Loads ledger items on the IO dispatcher, dedupes and shows them, then ends the caller's
 * PhaseTimer key. When items exist, it starts a new key and launches the recent-items coroutine.
 * Failures show a load error and cancel the key.
 */
package app.wallet2

import com.solvifen.app.R
import androidx.lifecycle.lifecycleScope
import app.helpers.AppHelpers
import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun loadLedger(wa: WalletActivity, dedupKey: String) {
    try {
        val apiResponse = withContext(Dispatchers.IO) { fetchBalance(wa) }
        val items = AppHelpers.dedupeWithdrawals(apiResponse.items)
        wa.showFudRecent(items)
        val itemCount = items.size
        PhaseTimer.end(dedupKey, "items=$itemCount")
        if (items.isEmpty()) return
        // Pre-increment gives each launch its own key: sequence 3 yields suffix 4.
        val itemsKey = "fud.recent.counterparties.${++PhaseTimer.sequence}"
        PhaseTimer.start(itemsKey, null)
        wa.lifecycleScope.launch { LoadRecentItemsCoroutine(wa, itemsKey, ArrayList(items)) }
    } catch (e: Exception) {
        // Rethrowing cancellation stops the coroutine rather than reporting it as a load error.
        if (e is CancellationException) throw e
        wa.showFinancialMessage(wa.getString(R.string.wallet_load_error))
        PhaseTimer.cancel(dedupKey, "error=" + e.javaClass.simpleName + ":" + e.message?.let { s -> s.take(60) }.orEmpty())
    }
}

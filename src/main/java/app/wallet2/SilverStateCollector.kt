/*
 * Renders the silver-package state into the progress bar, the hint and the exchange adapter.
 * Loaded items replace silverRules and the adapter list, and the hint appears only when the list
 * is empty. An error clears both and shows its message in the hint. Both outcomes re-evaluate the
 * exchange button and mark a pending silver_rules refresh task as done.
 */
package app.wallet2

import android.view.View
import com.solvifen.app.feature.wallet.WalletActivity

fun WalletActivity.silverStateCollector(state: WalletBase) {
    val keys = pendingTasks

    if (state is WalletIdle) {
        binding.refreshProgress.visibility = View.GONE
    } else if (state is WalletLoading) {
        binding.refreshProgress.visibility = View.VISIBLE
        binding.exchangeHint.visibility = View.GONE
    } else if (state is WalletItemsEvent) {
        val items = state.items
        binding.refreshProgress.visibility = View.GONE
        @Suppress("UNCHECKED_CAST")
        silverRules = items as List<SilverExchangeRuleModel>
        silverExchangeAdapter.submitList(silverRules)
        binding.exchangeHint.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A selected rule that is absent from the new list is cleared, both here and in the
        // adapter.
        selectedSilverRuleId?.let { pid ->
            if (items.none { it.id == pid }) {
                selectedSilverRuleId = null
                silverExchangeAdapter.setSelectedId(null)
            }
        }
        updateSilverButton()
        if (keys.contains("silver_rules")) onRefreshTaskDone("silver_rules")
    } else if (state is WalletErrorEvent) {
        binding.refreshProgress.visibility = View.GONE
        silverRules = emptyList()
        silverExchangeAdapter.submitList(emptyList())
        binding.exchangeHint.visibility = View.VISIBLE
        binding.exchangeHint.text = state.message
        updateSilverButton()
        if (keys.contains("silver_rules")) onRefreshTaskDone("silver_rules")
    }
}

package app.wallet2

import android.view.View
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * pendingKeys is read once up front, so both the items and error branches test the same set before
 * consuming the "silver_rules" hint.
 */
fun WalletActivity.silverStateCollector(state: WalletBase) {
    val keys = pendingKeys

    if (state is WalletIdle) {
        binding.progressIndicator.visibility = View.GONE
    } else if (state is WalletLoading) {
        binding.progressIndicator.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.GONE
    } else if (state is WalletItemsEvent) {
        val items = state.items
        binding.progressIndicator.visibility = View.GONE
        silverPackages = items
        silverExchangeAdapter.submitList(items)
        binding.subtitleText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // Drops the pending selection and highlight when the new list no longer holds that id, so
        // no stale package stays chosen.
        pendingSilverId?.let { pid ->
            if (items.none { it.id == pid }) {
                pendingSilverId = null
                silverExchangeAdapter.setSelectedId(null)
            }
        }
        refreshExchangeUi()
        if (keys.contains("silver_rules")) consumeHint("silver_rules")
    } else if (state is WalletErrorEvent) {
        binding.progressIndicator.visibility = View.GONE
        // On error the list is cleared, so exchange UI never works from packages of an earlier
        // load.
        silverPackages = emptyList()
        silverExchangeAdapter.submitList(emptyList())
        binding.subtitleText.visibility = View.VISIBLE
        binding.subtitleText.text = state.message
        refreshExchangeUi()
        if (keys.contains("silver_rules")) consumeHint("silver_rules")
    }
}

/*
 * Mirrors the view model's wallet state into the recent-activity area. The list is visible only
 * for a Ready state that has rows; idle, empty and error states show a message in its place.
 */
package app.recharge.agency

import android.view.View
import com.solvifen.app.R
import kotlinx.coroutines.flow.collectLatest

internal suspend fun RechargeAgencyWalletFragment.RecentActivityCollector() = viewModel.wallet.collectLatest { state ->
    // The view is gone once onDestroyView has run; the collector stops with the view's scope.
    val binding = binding ?: return@collectLatest
    when (state) {
        is WalletState.Loading -> {
            // Loading hides both the list and the message, so the area stays blank.
            binding.recyclerView.visibility = View.GONE
            binding.emptyText.visibility = View.GONE
        }
        is WalletState.Idle -> {
            binding.recyclerView.visibility = View.GONE
            binding.emptyText.visibility = View.VISIBLE
            binding.emptyText.setText(R.string.no_data)
        }
        is WalletState.Ready -> {
            // An empty Ready state uses its own empty-activity text rather than the generic
            // no-data text used for Idle.
            if (state.rows.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyText.visibility = View.VISIBLE
                binding.emptyText.setText(R.string.my_agency_recent_empty)
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyText.visibility = View.GONE
                recentActivityAdapter.submitList(state.rows)
            }
        }
        is WalletState.Error -> {
            binding.recyclerView.visibility = View.GONE
            binding.emptyText.visibility = View.VISIBLE
            // A blank error message falls back to the generic load-failed text.
            binding.emptyText.text = state.message.takeUnless { it.isBlank() }
                ?: getString(R.string.my_agency_detail_load_failed)
        }
    }
}

/*
 * Renders each wallet state on the activity's views. Loading keeps any cached list visible.
 * Success copies the balances and packages into the activity and saves the balances. Error clears
 * the data and shows a toast. A pending "wallet" tab can be opened from both the success and the
 * error path.
 */
package app.wallet2

import android.view.View
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.ui.FullHeightRecyclerView
import com.solvifen.app.feature.wallet.WalletActivity
import walletui.WalletTab

internal class WalletStateCollector(
    private val activity: WalletActivity,
) {
    suspend operator fun invoke(state: WalletState) {
        val b = activity.binding
        when (state) {
            is WalletStateEmpty -> {
                AppLog.d("network.state", "kind=loading,hasCachedAdapter=${activity.rechargeAdapter.currentList.isNotEmpty()}")
                if (b.titleText.text.isNullOrBlank()) {
                    b.titleText.text = activity.getString(R.string.wallet_title)
                }
                b.iconSearch.setImageResource(R.drawable.ic_search_recoded)
                // The list is hidden only when nothing was shown before, so cached packages stay
                // visible during a reload.
                if (activity.rechargeAdapter.currentList.isEmpty()) {
                    (b.edgeHolder as FullHeightRecyclerView).visibility = View.INVISIBLE
                }
            }

            is SuccessState -> {
                val data = state.data
                val resolvedDiamonds = data.balance.diamonds
                AppLog.d("network.state", "kind=success,fromCache=${state.fromCache},packages=${data.rules.size},providers=${data.providers.size},diamonds=$resolvedDiamonds")
                activity.walletData = data
                activity.applyWalletData()
                activity.diamonds = resolvedDiamonds
                val resolvedSilver = data.balance.silverCoin
                activity.silverCoin = resolvedSilver
                // Only the balance of the current tab is applied to the view; both values are
                // still stored on the activity.
                if (activity.mode == WalletTab.SILVER) {
                    activity.applySilver(resolvedSilver)
                } else {
                    activity.applyDiamonds(resolvedDiamonds)
                }
                // Both balances are saved under keys built by userScopedKey, and apply() writes
                // them asynchronously.
                activity.prefs.edit()
                    .putInt(activity.userScopedKey(activity.diamondsKey), resolvedDiamonds)
                    .putInt(activity.userScopedKey(activity.silverKey), resolvedSilver)
                    .apply()
                val provider = data.providers.firstOrNull()
                b.titleText.text = provider?.name ?: activity.getString(R.string.payment_provider_fallback)
                // Matching ignores case and checks both the class name and the display name, so
                // "GooglePlay" gets the Google icon; a missing provider gives empty strings and
                // the default icon.
                val className = provider?.className?.lowercase().orEmpty()
                val providerName = provider?.name?.lowercase().orEmpty()
                b.iconSearch.setImageResource(
                    when {
                        className.contains("google") || providerName.contains("google") -> R.drawable.ic_google
                        className.contains("stripe") || providerName.contains("stripe") -> R.drawable.ic_search_recoded
                        else -> R.drawable.ic_search_recoded
                    },
                )
                b.iconClose.visibility = View.GONE
                b.rowTwo.isClickable = false
                b.rowTwo.isFocusable = false
                // At most the first six rules are shown.
                activity.rechargeAdapter.submitList(data.rules.take(6))
                (b.edgeHolder as FullHeightRecyclerView).visibility = View.VISIBLE
                activity.refreshWalletUi()
                // A cached emission opens the pending tab only when refreshOnSuccess is set; fresh
                // network data always opens it.
                if ("wallet" in activity.pendingTabs && (!state.fromCache || activity.refreshOnSuccess)) {
                    activity.openRechargeTab("wallet")
                }
            }

            is ErrorState -> {
                // Only the first 60 characters go to the log, while the toast shows the full
                // message.
                AppLog.d("network.state", "kind=error,message=${state.message.take(60)}")
                activity.walletData = null
                b.titleText.text = activity.getString(R.string.wallet_title)
                b.iconSearch.setImageResource(R.drawable.ic_search_recoded)
                Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show()
                if ("wallet" in activity.pendingTabs) {
                    activity.openRechargeTab("wallet")
                }
            }
        }
    }
}

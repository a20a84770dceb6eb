/*
 * Supplies values and actions for WalletActivity on a fixed id, to be used as lazy initializers
 * and no-argument callbacks. Some ids build objects: the withdraw repository, the ledger target
 * resolver, Retrofit service interfaces, the wallet preferences and the session user id, which
 * falls back to 0. Others run actions, the external pay banner tap, the pull-to-refresh sequence
 * and a withdraw data reload, and return Unit.
 */
package app.wallet2

import com.solvifen.app.R
import android.content.Context
import android.view.HapticFeedbackConstants
import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.network.PaymentsAccessApi
import app.network.RechargeAgencyApi
import app.network.RechargeApi
import app.network.WalletApi
import app.session2.UserSession2
import app.withdraw.LedgerTargetResolver
import app.withdraw.WalletViewModel
import app.withdraw.WithdrawRepository
import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.launch
import walletui.WalletTab

/**
 * Lazy values and actions of [WalletActivity], selected by [id].
 */
internal class WalletLazyProvider(private val activity: WalletActivity, private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> WithdrawRepository(
            activity.applicationContext
        )
        1 -> {
            val url = activity.externalPayUrl
            // A null or blank external pay URL makes the banner tap a no-op.
            if (!url.isNullOrBlank()) {
                AppLog.d("externalPay.banner.tap", "hasFallback=true,tab=${activity.recentMode.name}")
                val titleFallback = activity.getString(R.string.wallet_transfer)
                try {
                    activity.binding.externalPayBanner.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                    )
                } catch (e: Exception) {
                    // Best-effort haptic; no-op on failure
                }
                // The launcher runs in the activity's lifecycle scope, with the transfer string as
                // its fallback title.
                activity.lifecycleScope.launch { ExternalRechargeLauncher(activity, url, titleFallback)() }
            }
            Unit
        }
        2 -> LedgerTargetResolver(activity.withdrawVm.repository)
        3 -> ApiClient.retrofit(activity).create(RechargeAgencyApi::class.java)
        4 -> {
            // Page 1 is treated as the financial page and any other page uses the wallet scroll;
            // true means the view can still scroll up, so it is not at the top.
            val target = if (activity.binding.pages.currentPage == 1) {
                activity.binding.financialScroll
            } else {
                activity.binding.walletScroll
            }
            target.canScrollVertically(-1)
        }
        5 -> {
            AppLog.e("refresh", "tab=${activity.recentMode.name},hadContent=${activity.walletVm.packagesFlow.value is SuccessState}")
            with(activity) {
                // Tasks are cleared first so keys from an earlier refresh do not linger; "wallet"
                // is added on every refresh, "financial" only on the financial tab, and
                // "silver_rules" on the silver tab even when the rule load itself is skipped.
                pendingTasks.clear()
                // Records whether packages were in a success state at the moment the refresh
                // began.
                hadContentOnRefresh = walletVm.packagesFlow.value is SuccessState
                pendingTasks.add("wallet")
                walletVm.refresh(true)
                loadPaymentsAccess()
                if (recentMode == WalletTab.FINANCIAL) {
                    pendingTasks.add("financial")
                    loadRecentFud()
                    withdrawVm.refreshData()
                }
                if (recentMode == WalletTab.SILVER) {
                    pendingTasks.add("silver_rules")
                    // Silver rules are only reloaded when the state is not already a list of items.
                    walletVm.let { vm -> if (vm.silverState.value !is WalletItemsEvent) vm.loadSilverRules() }
                }
            }
            Unit
        }
        6 -> ApiClient.retrofit(activity).create(PaymentsAccessApi::class.java)
        7 -> {
            // Given to the withdraw PIN sheet as its callback, it reloads the withdraw data.
            activity.withdrawVm.refreshData()
            Unit
        }
        8 -> ApiClient.retrofit(activity).create(WalletApi::class.java)
        9 -> ApiClient.retrofit(activity).create(RechargeApi::class.java)
        // Private preferences under the name wallet_prefs, visible only to this app.
        10 -> activity.getSharedPreferences("wallet_prefs", Context.MODE_PRIVATE)
        else -> UserSession2.getUserId(activity) ?: 0
    }
}

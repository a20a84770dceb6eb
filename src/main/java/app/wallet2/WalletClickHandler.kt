/*
 * Routes clicks from WalletActivity views by a fixed id, each branch checking activity state
 * before starting a screen, a sheet or a view model call. Failed checks answer with a short toast
 * in place of the action, in a fixed order: missing selection, then missing consent, then an unmet
 * condition such as balance. The PIN entry branch hands its async result to WalletCallbackHandler
 * id 5 and the sheet callback comes from WalletLazyProvider id 7, so those ids must stay in step
 * across the handlers. An unmatched id finishes the activity.
 */
package app.wallet2

import com.solvifen.app.R
import android.view.View
import android.widget.Toast
import app.image.webp.DispatchRunnable
import app.withdraw.ChatFragment
import app.ui.window.AgencyRowBinder
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.withdraw.UserType
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import com.solvifen.app.feature.wallet.history.WalletDiamondHistoryActivity
import security.WithdrawSecurityStatus
import walletui.WalletTab

/**
 * Click listeners of [WalletActivity], selected by [id].
 */
internal class WalletClickHandler(private val activity: WalletActivity, private val id: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            // The withdraw entry is ignored unless the financial tab is showing.
            0 -> if (activity.recentMode == WalletTab.FINANCIAL) activity.openWithdrawFlow()
            1 -> {
                // The history screen follows the current tab: financial history on the financial
                // tab, diamond history on every other tab.
                if (activity.recentMode == WalletTab.FINANCIAL) {
                    activity.startActivity(android.content.Intent(activity, FinancialHistoryActivity::class.java))
                } else {
                    activity.startActivity(android.content.Intent(activity, WalletDiamondHistoryActivity::class.java))
                }
            }
            2 -> {
                val ruleId = activity.selectedAmountId
                val consented = activity.binding.rechargeLegal.isChecked
                AppLog.d("recharge.cta.tap", "ruleId=${ruleId ?: "none"},consent=$consented,tab=${activity.recentMode.name}")
                // No package gives the pick toast; a package without consent gives the consent
                // toast and scrolls to the checkbox; only both together start the purchase with
                // the selected rule id.
                when {
                    ruleId == null -> Toast.makeText(activity, activity.getString(R.string.wallet_pick_package), Toast.LENGTH_SHORT).show()
                    !consented -> {
                        Toast.makeText(activity, activity.getString(R.string.wallet_recharge_consent_required), Toast.LENGTH_SHORT).show()
                        val sv = activity.binding.walletScroll; val legal = activity.binding.rechargeLegal
                        // Posting queues the scroll on the UI thread, so it runs after the current
                        // click handling finishes.
                        sv.post(DispatchRunnable(legal, 15, sv))
                    }
                    else -> activity.startPurchaseFlow(ruleId)
                }
            }
            3 -> {
                AppLog.d("fud.recent.view_all.tap", null)
                activity.startActivity(android.content.Intent(activity, FinancialHistoryActivity::class.java))
            }
            // The loading flag drops repeat taps while a fetch runs; WalletCallbackHandler id 5
            // clears it.
            4 -> if (!activity.isLoadingSecurity) {
                AppLog.d("fud.pin_entry.tap", "status=${WithdrawSecurityStatus.describe(activity.withdrawVm.securityFlow.value)}")
                // A security value already in the flow opens the sheet at once; otherwise it is
                // fetched in the activity's lifecycle scope and the flow's value afterwards, null
                // or not, goes to the callback handler.
                val security = activity.withdrawVm.securityFlow.value
                if (security != null) {
                    AgencyRowBinder.showWithdrawPinSheet(activity.supportFragmentManager, security.pinSet, WalletLazyProvider(activity, 7))
                } else {
                    activity.isLoadingSecurity = true
                    activity.lifecycleScope.launch {
                        activity.withdrawVm.fetchSecurity()
                        WalletCallbackHandler(activity, 5)(activity.withdrawVm.securityFlow.value)
                    }
                }
            }
            5 -> {
                AppLog.d("fud.cta.transfer.tap", null)
                if (!activity.financialBinding.legal.isChecked) {
                    Toast.makeText(activity, activity.getString(R.string.wallet_recharge_consent_required), Toast.LENGTH_SHORT).show()
                    activity.scrollToLegal()
                } else {
                    // Transfer state is reset before the sheet opens, so it starts with no result,
                    // no selection and an empty amount; if the mode was not User it is switched
                    // and the selection cleared again after the switch.
                    activity.transferViewModel.value.resetResult()
                    activity.transferViewModel.value.clearSelection()
                    activity.transferViewModel.value.setAmount("")
                    if (activity.transferViewModel.value.mode != UserType.User) { activity.transferViewModel.value.mode = UserType.User; activity.transferViewModel.value.clearSelection() }
                    ChatFragment().show(activity.supportFragmentManager, "FUDTransferBottomSheetDialogFragment")
                }
            }
            6 -> {
                AppLog.d("fud.cta.withdraw.tap", null)
                activity.openWithdrawFlow()
            }
            7 -> {
                val selectedId = activity.selectedSilverRuleId
                if (selectedId == null) {
                    Toast.makeText(activity, activity.getString(R.string.wallet_pick_package), Toast.LENGTH_SHORT).show()
                } else {
                    // The rule is looked up by id in activity.silverRules; a missing rule shows a
                    // generic error, and a balance below the cost, such as 90 diamonds against a
                    // cost of 100, shows the no-diamonds error instead of calling exchangeSilver.
                    val rule = activity.silverRules.firstOrNull { it.id == selectedId }
                    when {
                        rule == null -> Toast.makeText(activity, activity.getString(R.string.wallet_exchange_error_generic), Toast.LENGTH_SHORT).show()
                        activity.diamondsBalance < rule.diamondsCost -> Toast.makeText(activity, activity.getString(R.string.wallet_exchange_error_no_diamonds), Toast.LENGTH_SHORT).show()
                        else -> activity.walletVm.exchangeSilver(selectedId)
                    }
                }
            }
            // Without a recharge agency the tap does nothing.
            8 -> if (activity.hasRechargeAgency) {
                activity.startActivity(android.content.Intent(activity, com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyWalletActivity::class.java))
            }
            else -> activity.finish()
        }
    }
}

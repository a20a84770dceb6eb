/*
 * Dispatches one-argument callbacks for WalletActivity on a fixed id, casting the argument to the
 * type each branch expects and returning Unit. The branches cover picking a recharge tile, opening
 * a recent ledger row's detail sheet, pushing the pages view down by an extra top inset, opening a
 * banner link, picking a silver exchange rule and, for any other id, showing the withdraw PIN
 * sheet once security data has arrived. The handler keeps no state beyond the activity and id;
 * every branch reads and writes activity fields.
 */
package app.wallet2

import com.solvifen.app.R
import android.net.Uri
import android.widget.Toast
import app.withdraw.FudWalletCounterparty
import app.ui.window.AgencyRowBinder
import app.util3.ImageLoaderHolder
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.RechargeBannerDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.wallet.WalletActivity
import app.withdraw.TransactionDetailSheetFactory
import java.util.Locale

/**
 * One-argument callbacks of [WalletActivity], selected by [id].
 */
internal class WalletCallbackHandler(private val activity: WalletActivity, private val id: Int) : (Any?) -> Any? {

    /**
     * Passing an argument of the wrong type for the chosen id throws ClassCastException at the
     * cast.
     */
    override fun invoke(p1: Any?): Any? = when (id) {
        0 -> {
            val rule = p1 as RechargeRuleModel
            // The earlier id is kept only for the log line below, which prints "none" when nothing
            // was picked before.
            val previousId = activity.selectedAmountId
            activity.selectedAmountId = rule.id
            activity.rechargeAdapter.selectedId = rule.id
            // Setting the id rebinds nothing, so the visible tiles are rebound to show the pick.
            activity.rechargeAdapter.notifyDataSetChanged()
            activity.updateDiamondButton()
            AppLog.d("tile.select", "prev=${previousId ?: "none"},next=${rule.id},diamonds=${rule.diamonds},price=${rule.money}")
            Unit
        }
        1 -> {
            val row = p1 as FinancialWalletLedgerItemDto
            AppLog.d("fud.recent.row.tap", "id=${row.id}")
            // The counterparty is looked up in recentFud by the row id and handed, with the row,
            // to the detail sheet factory.
            val counterparty = activity.recentFud[row.id]
            TransactionDetailSheetFactory.createDetailSheet(row, counterparty)
                .show(activity.supportFragmentManager, "FUDTransactionDetailBottomSheet")
            Unit
        }
        2 -> {
            val extra = p1 as Int
            // The first call records the view's current top padding as the base, so later calls
            // add the extra to that base and not to padding already applied; for example base 24
            // with extra 40 gives 64, and extra -10 is clamped to 0 and gives 24.
            val baseTop = activity.baseTopPadding ?: activity.binding.pages.paddingTop.also { activity.baseTopPadding = it }
            val applied = baseTop + extra.coerceAtLeast(0)
            // Padding is set only when the value changes, so repeated identical insets cause no
            // new layout request.
            if (activity.binding.pages.paddingTop != applied) {
                activity.binding.pages.setPadding(
                    activity.binding.pages.paddingLeft,
                    applied,
                    activity.binding.pages.paddingRight,
                    activity.binding.pages.paddingBottom,
                )
            }
            Unit
        }
        3 -> {
            val banner = p1 as RechargeBannerDto
            // A null or blank URL trims to empty and the tap does nothing.
            val rawUrl = banner.url?.trim().orEmpty()
            if (rawUrl.isNotEmpty()) {
                // A parse failure yields null, so the host test is false and the raw string goes
                // to the settings web view.
                val uri = runCatching { Uri.parse(rawUrl) }.getOrNull()
                val isH5Host = uri?.host?.lowercase(Locale.US) == "h5.host.example"
                if (isH5Host) {
                    // For the matched host, chrome=native is appended as a query parameter and the
                    // link opens through the web intent with an empty title.
                    val nativeUrl = uri!!.buildUpon()
                        .appendQueryParameter("chrome", "native")
                        .build()
                        .toString()
                    activity.startActivity(ImageLoaderHolder.createWebIntentWithHeader(activity, "", nativeUrl, true))
                } else {
                    val intent = android.content.Intent(activity, SettingsWebViewActivity::class.java).apply {
                        putExtra("title", "")
                        putExtra("url", rawUrl)
                    }
                    activity.startActivity(intent)
                }
            }
            Unit
        }
        4 -> {
            val rule = p1 as SilverExchangeRuleModel
            activity.selectedSilverRuleId = rule.id
            activity.silverExchangeAdapter.setSelectedId(rule.id)
            activity.updateSilverButton()
            Unit
        }
        else -> {
            // Reached as id 5 after a security fetch; the loading flag is cleared first so a later
            // tap can retry. The sheet or toast is skipped once the activity is finishing or
            // destroyed, a null value shows the missing-security toast, and the sheet gets
            // WalletLazyProvider id 7, which refreshes withdraw data, as its callback.
            val security = p1 as WithdrawSecurityDto?
            activity.isLoadingSecurity = false
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (security != null) {
                    AgencyRowBinder.showWithdrawPinSheet(activity.supportFragmentManager, security.pinSet, WalletLazyProvider(activity, 7))
                } else {
                    Toast.makeText(activity, activity.getString(R.string.fud_withdraw_security_missing), Toast.LENGTH_SHORT).show()
                }
            }
            Unit
        }
    }
}

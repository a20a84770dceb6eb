package app.wallet2

import android.view.View
import com.solvifen.app.feature.wallet.WalletActivity

suspend fun loadPaymentsAccess(wa: WalletActivity, dedupKey: String) {
    // A failed call counts as null, which hides the banner rather than propagating.
    val response = try {
        wa.paymentsAccess.value.getPaymentsAccess()
    } catch (e: Exception) {
        log2("paymentsAccess.error", "cls=" + e.javaClass.simpleName + ",msg=" + e.message?.let { s -> truncate(60, s) }.orEmpty())
        null
    }
    // The banner needs both enabled true and a non-blank recharge URL; a null response gives
    // false.
    val show = response?.enabled == true && !response.recharge_url.isNullOrBlank()
    endPhase(dedupKey, "enabled=${response?.enabled},show=$show")
    // The URL is cleared when hidden so a stale value is never used.
    wa.rechargeUrl = if (show) response?.recharge_url else null
    wa.binding.bannerOne.visibility = if (show) View.VISIBLE else View.GONE
}

/*
 * Fetches payments access, logging any failure and treating it as a null response. It then ends
 * the timing key and sets the external pay URL and banner.
 */
package app.wallet2

import android.view.View
import app.network.PaymentsAccessApi
import com.solvifen.app.feature.wallet.WalletActivity

suspend fun loadPaymentsAccess(wa: WalletActivity, dedupKey: String) {
    val response = try {
        (wa.rechargeLazy.value as PaymentsAccessApi).getPaymentsAccess()
    } catch (e: Exception) {
        PhaseTimer.log("paymentsAccess.error", "cls=" + e.javaClass.simpleName + ",msg=" + e.message?.let { s -> s.take(60) }.orEmpty())
        null
    }
    // A null response, a disabled flag or a blank URL hides the banner and clears externalPayUrl.
    val show = response?.enabled == true && !response.recharge_url.isNullOrBlank()
    PhaseTimer.end(dedupKey, "enabled=${response?.enabled},show=$show")
    wa.externalPayUrl = if (show) response?.recharge_url else null
    wa.binding.externalPayBanner.visibility = if (show) View.VISIBLE else View.GONE
}

/*
 * Opens RechargeWebViewActivity with a recharge URL, preferring the app link from the recharge API
 * and falling back to fallbackUrl; the launch goes through the activity's resultLauncher.
 */
package app.wallet2

import android.content.Intent
import app.bootstrap.crashlyticsLogIfNotEmpty
import app.network.RechargeApi
import app.network.RetryPolicy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import java.util.concurrent.CancellationException

internal class ExternalRechargeLauncher(
    private val activity: WalletActivity,
    private val fallbackUrl: String,
    private val title: String,
) {
    suspend operator fun invoke() {
        // A response that is not ok or has a blank url gives null, and so does the catch branch;
        // either null reaches the Elvis below, so fallbackUrl is used.
        val targetUrl = try {
            val response = (activity.purchaseLazy.value as RechargeApi).getRechargeAppLink()
            response.url.takeIf { response.ok && it.isNotBlank() }
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine still stops instead of opening the
            // fallback page.
            if (error is CancellationException) throw error
            val isTransient = RetryPolicy.isRetryable(error)
            // runCatching keeps a logging failure from blocking the launch; only non-transient
            // errors are recorded as exceptions.
            runCatching {
                "wallet.external_recharge_app_link_failed:${error::class.java.simpleName}:transient=$isTransient"
                    .crashlyticsLogIfNotEmpty()
                if (!isTransient) {
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            }
            null
        } ?: fallbackUrl
        val intent = Intent(activity, RechargeWebViewActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", targetUrl)
        activity.resultLauncher.launch(intent, null)
    }
}

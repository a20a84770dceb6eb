/*
 * Holds four untyped values that each method casts to its own types, so an instance only suits the
 * one method its values were built for. release either finishes a request when its host is closed,
 * or hands the host's pending request to an executor under the host lock. launchPurchase checks
 * the details result and builds flow parameters for the first product. It then passes them with
 * the activity to the fourth value's c call and reacts to the returned code on the UI thread.
 */
package app.billing.purchase

import android.text.TextUtils
import app.image.webp.DispatchRunnable
import app.request.RequestHandle
import app.session2.UserSession2
import app.wallet2.PhaseTimer
import app.wallet2.WalletActionRunnable
import app.wallet2.WalletToastRunnable
import com.solvifen.app.feature.wallet.WalletActivity
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

class PurchaseFlow(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?) {

    fun release() {
        val host = first as CloseableHost
        val handle = third as RequestHandle
        val executor = fourth as RequestExecutor
        // A closed host gets no new work: the handle is finished and the tracker notified, and the
        // lock is never taken.
        if (host.closed) {
            handle.finish()
            RequestTracker.onClosed()
            return
        }
        // Reading and clearing pending inside one lock means concurrent calls run one at a time,
        // so a later call finds null and does not submit the same request again.
        synchronized(host.lock) {
            val request = host.pending
            if (request != null) {
                executor.submit(PendingRequestTask(host, request, 0), true)
                host.pending = null
            }
        }
    }

    fun launchPurchase(result: com.android.billingclient.api.BillingResult, detailsResult: p2.r_2) {
        (first as AtomicBoolean).set(true)
        val activity = second as WalletActivity
        // The started flag is already set here, so it stays true even when a nonzero code ends the
        // flow with a toast.
        if (result.a != 0) { activity.runOnUiThread(WalletToastRunnable(activity, result, 1)); return }
        val details = (detailsResult.b as List<*>).firstOrNull() as Q2.g_2?
        val productId = third as String
        // With no fetched details, the log gets the first unfetched entry's d value, or "none"
        // when that list is empty.
        if (details == null) {
            val unfetched = (detailsResult.c as List<*>).firstOrNull() as Q2.j_2?
            activity.runOnUiThread(DispatchRunnable(activity, 16, productId))
            PhaseTimer.log("iap.flow.unfetched", "productId=$productId,status=${unfetched?.d ?: "none"}"); return
        }
        val builder = p2.l_2(13, false)
        builder.b = details
        val offer = details.a()
        // The offer token is copied only when both the offer and its token are non-null; otherwise
        // the builder keeps whatever it started with.
        if (offer != null) {
            val token = offer.a
            if (token != null) builder.c = token
        }
        val productParamsList = ArrayList<Any?>(listOf(Q2.b_2(builder)))
        // Obfuscated account id: SHA-256 hex of the prefixed user id.
        val userId = UserSession2.getUserId(activity)
        // Each digest byte becomes two lowercase hex digits, so a present user id always gives a
        // 64-character account id, and a null one gives null.
        val accountId = if (userId != null) MessageDigest.getInstance("SHA-256")
            .digest("sampleapp.play.${userId.toInt()}".toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) } else null
        if (productParamsList.isEmpty()) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        for (params in productParamsList) {
            if (params == null) {
                throw IllegalArgumentException("ProductDetailsParams cannot be null.")
            }
        }
        val flowParams = Ie.f_2()
        // optString returns an empty string for a missing key, so the flag is true only when the
        // first product's JSON has a nonempty packageName.
        flowParams.a = !(productParamsList[0] as Q2.b_2).a.b.optString("packageName").isEmpty()
        flowParams.b = accountId
        val hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)
        val noExternalTransaction = TextUtils.isEmpty(null)
        if (hasOldPurchase && !noExternalTransaction) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        flowParams.c = O3.k_2(4)
        flowParams.e = ArrayList()
        flowParams.d = com.google.android.gms.internal.play_billing.s_2.p(productParamsList)
        val launchResult = (fourth as Q2.a_2).c(activity, flowParams)
        // Code 7 stores the product as owned, handles it and runs wallet action 4, code 0 needs
        // nothing here, and any other code shows toast 2.
        when (launchResult.a) {
            7 -> {
                activity.ownedProductId = productId
                activity.handleOwnedProduct(productId)
                activity.runOnUiThread(WalletActionRunnable(activity, 4))
            }
            0 -> Unit
            else -> activity.runOnUiThread(WalletToastRunnable(activity, launchResult, 2))
        }
    }
}

/*
 * Confirms a Google Play purchase with the payments API and reacts to the outcome. On an ok
 * response it acknowledges the order, clears the matching pending product, logs a conversion when
 * a price rule exists, shows the diamonds added and refreshes the wallet. HTTP errors become a
 * toast built from the server's detail text when that text can be read. Other exceptions are
 * logged, sent to Crashlytics unless caused by cancellation, and shown. The finally block removes
 * the order key from confirmedTokens on every path.
 */
package app.wallet2

import android.widget.Toast
import app.analytics.MetaEventLogger
import com.android.billingclient.api.Purchase
import com.solvifen.app.R
import com.solvifen.app.core.network.model.GooglePurchaseConfirmRequestDto
import com.solvifen.app.feature.wallet.WalletActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.CancellationException

// ===== ConfirmPurchaseCoroutine.kt ===========================================
suspend fun ConfirmPurchaseCoroutine(
    activity: WalletActivity,
    uid: Int,
    purchaseToken: String,
    productId: String,
    orderKey: String,
    purchase: Purchase,
    tag: String
) {
    try {
        val api = activity.rechargeLazy.value as app.network.PaymentsAccessApi
        val body = GooglePurchaseConfirmRequestDto(
            uid,
            purchaseToken,
            productId,
            orderKey,
            purchase.orderId
        )
        // Retrofit throws HttpException for non-2xx replies, while a 2xx reply with ok false takes
        // the else branch.
        val response = api.confirmGooglePurchase(body)
        if (response.ok) {
            // Acknowledgement runs only after the server reports ok.
            activity.acknowledgePurchase(orderKey)
            // Clear pending product
            val pending = activity.pendingProductId?.trim()
            // The pending id is trimmed but productId is not, so a pending " p1 " still matches
            // "p1".
            if (pending == productId) activity.pendingProductId = null
            // Log the purchase conversion
            val itemPrice = activity.screenData?.rules?.find { it.productId?.trim() == productId }
            // Without a matching price rule, no conversion event is logged.
            if (itemPrice != null) {
                // A missing or blank order id falls back to the order key
                val effectiveOrderId = purchase.orderId.let {
                    if (it == null || it.isBlank()) orderKey else it
                }
                MetaEventLogger.logPurchase(activity, effectiveOrderId, productId, itemPrice.money)
            }
            val added = response.diamonds_added
            AppLog.info(tag, "ok=true,diamondsAdded=$added")
            AppLog.info("iap.flow", "result=success,diamondsAdded=$added,productId=$productId")
            Toast.makeText(
                activity,
                activity.getString(R.string.fud_in_app_billing_purchase_success, added.toString()),
                Toast.LENGTH_LONG
            ).show()
            activity.walletVm.refresh(true)
        } else {
            AppLog.info(tag, "ok=false,productId=$productId")
            Toast.makeText(
                activity,
                activity.getString(R.string.fud_in_app_billing_purchase_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e2: HttpException) {
        // Stays null when the error body is missing, blank or unreadable, and any error while
        // reading it is swallowed.
        var detail: String? = null
        try {
            val ps = e2.response()
            val b = ps?.errorBody()
            val s = b?.string()
            if (s != null && !s.isBlank()) detail = s
        } catch (ignored: Exception) {
        }
        try {
            val d = (detail ?: "").trim()
            // A JSON body is reduced to its detail: an object gives its non-blank message or else
            // its whole text, a string is used as is, and anything else keeps the full body, so
            // {"detail":{"message":"used"}} gives "used".
            if (d.startsWith("{")) {
                val j = JSONObject(d)
                val `val` = j.opt("detail")
                detail = when (`val`) {
                    is JSONObject -> `val`.optString("message").takeIf { it.isNotBlank() } ?: `val`.toString()
                    is String -> `val`
                    else -> d
                }
            }
        } catch (ignored: Exception) {
        }
        AppLog.info(tag, "ok=false,http=${e2.code()},reason=http_error")
        AppLog.warn("iap.flow", "result=http_error,http=${e2.code()},productId=$productId")
        // Without a detail, the toast reads like "HTTP 409: Conflict".
        val httpMsg: String? = detail
            ?: ("HTTP ${e2.code()}: ${e2.message() ?: activity.getString(2131890448)}")
        Toast.makeText(activity, httpMsg, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        AppLog.error(
            "iap.confirm.nonfatal",
            AppLog.join("cls=${e.javaClass.simpleName}", "productId=$productId,phase=$tag")
        )
        // Not reported when a cancellation is among the first 8 causes
        var cause: Throwable? = e
        var depth = 0
        var cancelled = false
        // Walks at most 8 links of the cause chain.
        while (cause != null && depth < 8) {
            if (cause is CancellationException) {
                cancelled = true
                break
            }
            cause = cause.cause
            depth++
        }
        if (!cancelled) {
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        }
        AppLog.warn("iap.flow", "result=exception,cls=${e.javaClass.simpleName},productId=$productId")
        val message: String? = e.message ?: activity.getString(2131890448)
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    } finally {
        // Runs on success, on failure and on every exception path alike.
        activity.confirmedTokens.remove(orderKey)
    }
}

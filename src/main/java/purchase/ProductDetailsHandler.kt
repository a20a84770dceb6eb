package purchase

import app.session2.UserSession2
import app.wallet2.PhaseTimer
import app.wallet2.WalletActionRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.solvifen.app.feature.wallet.WalletActivity
import handlers.ByteTransforms
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The product query of a wallet purchase: the product's details open Play's purchase flow, tagged
 * with the account hash that handlePurchaseResult checks. [handled] is shared with the timeout, so
 * only the first of the two acts; a failed query shows the purchase error.
 */
class ProductDetailsHandler(
    val handled: AtomicBoolean,
    val activity: WalletActivity,
    val productId: String,
    val client: BillingClient,
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>) {
        if (handled.getAndSet(true)) return
        val product = details.firstOrNull { it.productId == productId }
        if (result.responseCode != 0 || product == null) {
            PhaseTimer.cancel("iap.flow", "reason=product_details,code=${result.responseCode},productId=$productId")
            activity.runOnUiThread(WalletActionRunnable(activity, 3))
            return
        }
        activity.runOnUiThread {
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams))
            val userId = UserSession2.userId(activity)
            if (userId != null) {
                val digest = MessageDigest.getInstance("SHA-256")
                val hashed = digest.digest(("sampleapp.play." + userId).toByteArray(Charsets.UTF_8))
                params.setObfuscatedAccountId(hashed.joinToString("", transform = ByteTransforms(27)))
            }
            val launch = client.launchBillingFlow(activity, params.build())
            PhaseTimer.end("iap.flow", "productId=$productId,code=${launch.responseCode}")
        }
    }
}

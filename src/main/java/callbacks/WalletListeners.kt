package callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * The wallet screen's listeners; [kind] selects the role: 21 pads a scroll view ([target]) above the
 * navigation bar, 22 hands the owned purchases of the known product ids ([arg]) to the activity
 * ([target]), 23 the owned purchases of one product id ([target]) to the activity ([arg]).
 */
class WalletListeners(val target: Any?, val kind: Int, val arg: Any?) :
    OnApplyWindowInsetsListener, PurchasesResponseListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        return insets
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        if (result.responseCode != 0) return
        when (kind) {
            22 -> {
                val activity = target as WalletActivity
                @Suppress("UNCHECKED_CAST")
                val productIds = arg as Set<String>
                for (purchase in purchases) {
                    val productId = purchase.products.map { it.trim() }.firstOrNull { it in productIds } ?: continue
                    activity.runOnUiThread { activity.handlePurchaseResult(productId, purchase) }
                }
            }
            else -> {
                val productId = target as String
                val activity = arg as WalletActivity
                for (purchase in purchases) {
                    if (purchase.products.any { it.trim() == productId }) {
                        activity.runOnUiThread { activity.handlePurchaseResult(productId, purchase) }
                    }
                }
            }
        }
    }
}

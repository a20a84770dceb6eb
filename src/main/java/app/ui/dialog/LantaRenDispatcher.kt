package app.ui.dialog

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.android.billingclient.api.PurchasesResponseListener
import android.view.View
import androidx.core.widget.NestedScrollView
import com.solvifen.app.feature.auth.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.solvifen.app.feature.wallet.WalletActivity
import wallet.WalletLambda

// Shared callback object: [kind] selects which listener body runs, [primary] and [secondary] are its captured values.
class LantaRenDispatcher :
    OnCompleteListener<Void?>, androidx.core.view.OnApplyWindowInsetsListener, PurchasesResponseListener {
    val kind: Int
    val secondary: Any?
    val primary: Any?

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (this.kind) {
            16 -> {
                val systemInsets = insets
                val top: Int = systemInsets.getInsets(1).top
                val navBottom: Int = systemInsets.getInsets(2).bottom
                val imeBottom: Int = systemInsets.getInsets(8).bottom
                val view1: View = primary as View
                view1.setPadding(view1.getPaddingLeft(), top, view1.getPaddingRight(), view1.getPaddingBottom())
                val view2: View = secondary as View
                // The bottom padding clears whichever is taller. With nav 48 and keyboard 700 it
                // becomes 700.
                val maxBottom: Int = kotlin.comparisons.maxOf(navBottom, imeBottom)
                view2.setPadding(view2.getPaddingLeft(), view2.getPaddingTop(), view2.getPaddingRight(), maxBottom)
                return insets
            }
            else -> {
                val imeBottom2 = insets.getInsets(8).bottom
                val scrollView = primary as NestedScrollView
                val scrollChild = scrollView.getChildAt(0) ?: return insets
                val walletActivity = secondary as WalletActivity
                // Remember the child's original bottom padding once, then add the keyboard height to it.
                val base = walletActivity.baseBottomPadding ?: scrollChild.paddingBottom.also { walletActivity.baseBottomPadding = it }
                // The result is base plus keyboard height, for example 24 + 600 = 624. When the
                // keyboard hides it falls back to the base, and padding is set only when it
                // changes.
                val target = base + imeBottom2
                if (scrollChild.paddingBottom != target) {
                    scrollChild.setPadding(scrollChild.paddingLeft, scrollChild.paddingTop, scrollChild.paddingRight, target)
                }
                return insets
            }
        }
    }

    override fun onComplete(task: Task<Void?>) {
        when (this.kind) {
            12 -> {
                val activity = primary as LoginActivity
                // The sign-in launch is skipped once the activity is finishing or destroyed.
                if (activity.isFinishing) return
                if (activity.isDestroyed) return
                val input = (secondary as GoogleSignInClient).signInIntent
                activity.settingsLauncher.launch(input)
            }
        }
    }

    override fun onQueryPurchasesResponse(result: com.android.billingclient.api.BillingResult, purchases: List<com.android.billingclient.api.Purchase>) {
        when (this.kind) {
            22 -> {
                // Any result code other than 0 ignores the purchase list.
                if (result.responseCode != 0) {
                    return
                }
                val skus = secondary as Set<*>
                for (purchase in purchases.asSequence().filter(WalletLambda(28))) {
                    // Only the first non-blank sku found in the set is handled for each purchase.
                    val sku = purchase.products.asSequence().map(WalletLambda(29))
                        .firstOrNull { !it.isBlank() && skus.contains(it) }
                    if (sku != null) {
                        (primary as WalletActivity).handlePurchaseResult(sku, purchase)
                    }
                }
            }
            else -> {
                if (result.responseCode != 0) {
                    return
                }
                val productId = primary as String
                val matching = ArrayList<com.android.billingclient.api.Purchase>()
                for (purchase in purchases) {
                    // Only purchases whose b() is 1 and that have a sku equal to productId after
                    // trimming are handled. The break keeps each purchase from being added twice.
                    if (purchase.purchaseState != 1) {
                        continue
                    }
                    val skus2 = purchase.products
                    if (skus2.isEmpty()) {
                        continue
                    }
                    for (sku in skus2) {
                        if (sku.trim() == productId) {
                            matching.add(purchase)
                            break
                        }
                    }
                }
                if (matching.isNotEmpty()) {
                    for (purchase in matching) {
                        (secondary as WalletActivity).handlePurchaseResult(productId, purchase)
                    }
                }
            }
        }
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }
}

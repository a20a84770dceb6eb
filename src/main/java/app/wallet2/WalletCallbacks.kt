/*
 * Handles three callbacks for WalletActivity: Play Billing purchase updates, the recharge screen's
 * result, and window insets for the toolbar. An OK purchase update keeps purchased items, orders
 * them with SortKeyComparator around the pending product hint, and passes one matching product id
 * per purchase to handlePurchaseResult. Cancel, already-owned and other codes each take their own
 * path. A successful recharge refreshes the wallet, clears ProfileRepository, gives haptic
 * feedback and shows a snackbar, while insets push the toolbar below the status bar.
 */
package app.wallet2

import android.os.Build
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.badge.ProfileRepository
import app.voice.room.SortKeyComparator
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletActivity
import com.google.android.material.snackbar.Snackbar

class WalletCallbacks(val activity: WalletActivity) : OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult>, PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val code = billingResult.responseCode
        // Null debug text becomes empty and is capped at 40 characters so the log line stays
        // short.
        val debugTrimmed = (billingResult.debugMessage ?: "").take(40)
        AppLog.info("iap.purchases.updated", "code=" + code + ",debug=" + debugTrimmed + ",count=" + (list?.size ?: 0))

        val code2 = billingResult.responseCode
        if (code2 == 0) {
            // An OK result with no purchases, or an activity reporting no product ids, does
            // nothing.
            if (list == null || list.isEmpty()) return
            val skuSet = activity.collectProductIds()
            if (skuSet.isEmpty()) return

            // Trimmed id of the flow in progress; blank when none, which turns off the hint
            // preference below.
            val hint = (activity.pendingProductId ?: "").trim()
            // WalletMappers(0) keeps only purchases whose purchaseState is 1, the PURCHASED state
            // in Play Billing.
            val seq = list.asSequence().filter(WalletMappers(0) as (Purchase) -> Boolean)
            val comparator = SortKeyComparator(hint, 27)
            val sorted = seq.toMutableList()
            sorted.sortWith(comparator)

            for (holder in sorted) {
                // Product ids are trimmed, kept only if non-blank and present in skuSet, then
                // deduplicated; a purchase with none left is skipped.
                val products = holder.products.map {
                    it.trim()
                }.filter { !it.isBlank() && skuSet.contains(it) }

                val distinct = products.distinct()
                if (distinct.isEmpty()) continue

                // The hint wins when this purchase contains it: products [a, b] with hint b give
                // b, while a blank hint gives a.
                val sku = if (hint.isBlank().not() && distinct.contains(hint)) hint
                          else distinct.first()
                activity.handlePurchaseResult(sku, holder)
            }
            return
        }

        if (code2 == 1) {
            AppLog.warn("iap.flow", "reason=user_cancelled")
            // Code 1 means the user cancelled; it is logged and handed to WalletActionRunnable on
            // the UI thread.
            activity.runOnUiThread(WalletActionRunnable(activity, 2))
            return
        }

        if (code2 == 7) {
            // Code 7 means the item is already owned, so the pending product is re-checked if one
            // is set.
            val sku = activity.pendingProductId
            if (sku != null && sku.isBlank().not()) {
                activity.checkPendingPurchase(sku)
            }
            return
        }

        // Every other code is logged and reported through WalletToastRunnable on the UI thread.
        AppLog.warn("iap.flow", "reason=billing_error,code=" + code2)
        activity.runOnUiThread(WalletToastRunnable(activity, billingResult, 0))
    }

    override fun onActivityResult(result: ActivityResult) {
        // -1 is Activity.RESULT_OK and 1 is RESULT_FIRST_USER; RESULT_CANCELED (0) and any other
        // code show nothing.
        when (result.resultCode) {
            -1 -> {
                // Missing data or a missing extra gives 0 diamonds, which selects the message
                // without an amount.
                val diamonds = result.data?.getIntExtra("recharge.diamonds", 0) ?: 0
                activity.walletVm.refresh(true)
                // Failures clearing the profile or giving haptics are swallowed so the snackbar
                // still shows.
                try {
                    ProfileRepository.clear()
                } catch (ignored: Exception) {}
                try {
                    // CONFIRM needs API 30; older devices get VIRTUAL_KEY.
                    val feedback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY
                    activity.binding.rootLayout.performHapticFeedback(feedback)
                } catch (ignored: Exception) {}
                val msg = if (diamonds > 0) activity.getString(R.string.wallet_recharge_success_with_amount, diamonds)
                          else activity.getString(R.string.wallet_recharge_success)
                Snackbar.make(activity.binding.rootLayout, msg, Snackbar.LENGTH_LONG).show()
            }
            1 -> {
                Snackbar.make(activity.binding.rootLayout, activity.getString(R.string.wallet_recharge_cancelled), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the status bar top inset is used; the insets are returned unchanged so child views
        // still receive them.
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val toolbar = activity.binding.toolbar
        
        toolbar.setPadding(toolbar.paddingLeft, top, toolbar.paddingRight, toolbar.paddingBottom)
        
        // 56dp in pixels; at density 3.0 with a 72px status bar the required height is 168 + 72 =
        // 240px.
        val minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, activity.getResources().getDisplayMetrics()).toInt()
        val params = toolbar.getLayoutParams()
        val requiredHeight = minHeight + top
        
        // Layout params are set only when the height changes, avoiding a relayout on every insets
        // pass.
        if (params.height != requiredHeight) {
            params.height = requiredHeight
            toolbar.setLayoutParams(params)
        }
        return insets
    }
}

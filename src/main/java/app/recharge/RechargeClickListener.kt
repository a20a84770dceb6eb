/*
 * Click handler for the recharge web screen. Action 0 goes back, and any other value retries the
 * page.
 */
package app.recharge

import android.view.View
import android.view.ViewGroup
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity

class RechargeClickListener(
    private val activity: RechargeWebViewActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Back button
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            // Retry: drop the error view, then reload the last page or show the error again
            else -> {
                val url = activity.lastUrl
                // The stale error view is detached first, so a reload or a fresh error does not
                // stack on top of it.
                activity.errorView?.let { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                }
                activity.errorView = null
                // With no remembered URL or no network, the error view is shown again instead of
                // loading the page.
                if (url != null && activity.isNetworkAvailable()) {
                    activity.binding.webView.loadUrl(url)
                } else {
                    activity.showError(activity.getString(2131890458), activity.getString(2131890457))
                }
            }
        }
    }
}

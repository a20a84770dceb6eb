/*
 * Loads recharge banners into the wallet's banner view, hides the view when there are none, and
 * auto-scrolls only when there are several.
 */
package app.wallet2

import android.view.View
import app.network.WalletApi
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletRechargeBannerView

internal class RechargeBannerUpdater(
    private val activity: WalletActivity,
) {
    suspend operator fun invoke() {
        val banners = try {
            (activity.silverLazy.value as WalletApi).getRechargeBanners()
        } catch (_: Exception) {
            // Any fetch failure is treated like an empty list, which hides the banner below.
            emptyList()
        }
        val banner = activity.binding.rechargeBanner
        val differ = banner.bannerAdapter.differ
        // The list is submitted only when it differs, which skips a needless diff when nothing
        // changed.
        if (differ.currentList != banners) {
            differ.submitList(banners, null)
        }
        if (banners.isEmpty()) {
            banner.visibility = View.GONE
            banner.autoScrollHandler.removeCallbacks(banner.autoScrollRunnable)
            return
        }
        banner.visibility = View.VISIBLE
        banner.dotsIndicator.visibility = if (banners.size > 1) View.VISIBLE else View.GONE
        if (banners.size > 1) {
            // Removing the callback first keeps repeated calls from stacking several pending
            // scroll callbacks; the next scroll fires after 4000 ms.
            banner.autoScrollHandler.removeCallbacks(banner.autoScrollRunnable)
            banner.autoScrollHandler.postDelayed(banner.autoScrollRunnable, 4000)
        } else {
            banner.autoScrollHandler.removeCallbacks(banner.autoScrollRunnable)
        }
    }
}

/*
 * Claims family earnings through the view model's API. On success it clears the in-memory and
 * stored earnings caches and starts a silent refresh with a new request id. On failure it maps the
 * error key to a message: known keys clear the caches and show an inline error, and other keys
 * show a toast.
 */
package app.family.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.cache.FamilyEarningsCache
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyEarningsActivity
import kotlinx.coroutines.launch

suspend fun EarningsClaimCoroutine(activity: FamilyEarningsActivity) {
    // Disabled before the call; only the finally block below can enable it again.
    activity.binding.sectionBinding.isEnabled = false
    var requestSucceeded = false
    try {
        val viewModel = activity.lazyFactory.value
        val api = viewModel.api
        val result = api.claimEarnings()
        if (result.ok) {
            requestSucceeded = true
            FamilyEarningsCache.cached = null // clear in-memory cache
            val sp = activity.getSharedPreferences("family_earnings_cache", 0)
            sp.edit().run { clear() ; apply() } // clear persistent cache
            activity.clearCache()
            // Trigger data refresh
            val count = ++activity.requestCounter
            activity.lifecycleScope.launch {
                activity.refresh(requestId = count, showLoading = false)
            }
        } else {
            // Map error key to a user-friendly message
            val message = AppUtils.getFamilyErrorMessage(activity, result.error_key)
            // Unknown keys leave the caches as they are and only show a toast.
            if (activity.isKnownError(result.error_key)) {
                FamilyEarningsCache.cached = null // clear in-memory cache
                val sp = activity.getSharedPreferences("family_earnings_cache", 0)
                sp.edit().run { clear() ; apply() } // clear persistent cache
                activity.showError(message)
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.family_network_error), Toast.LENGTH_SHORT).show()
    } finally {
        // After a successful claim or an inline error, the section stays disabled.
        if (!requestSucceeded && !activity.errorShown) {
            activity.binding.sectionBinding.isEnabled = true
        }
    }
}

/*
 * Collects the view model's withdraw effects for the history activity and reacts only to Error. It
 * ends pull refresh, loading and the overlay, matching the cleanup in the page loader. Collection
 * suspends for as long as the events flow runs, so it occupies the coroutine that calls it.
 */
package app.withdraw

import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import app.ui.loading.LoadingOverlayHelper

internal class WithdrawalStateObserver(private val activity: FinancialWithdrawHistoryActivity) {
    suspend fun observe() {
        activity.viewModel.value.events.collect { effect ->
            when (effect) {
                is Error -> {
                    activity.isPullRefreshing = false
                    activity.pullRefresh.finishRefresh()
                    // A toast appears only when rows exist; with an empty table the failure is not
                    // toasted.
                    if (activity.pager.rows.isNotEmpty()) android.widget.Toast.makeText(activity, effect.message, android.widget.Toast.LENGTH_SHORT).show()
                    activity.pager.isLoading = false
                    activity.tableBinder.setLoading(false)
                    if (activity.isLoadingOverlayShown) {
                        activity.isLoadingOverlayShown = false
                        LoadingOverlayHelper.hideLoading(activity.binding.loadingLayout.overlayView as LoadingOverlayView)
                    }
                }
            }
        }
    }
}

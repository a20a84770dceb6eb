package app.recharge.agency

import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity
import kotlinx.coroutines.delay

class DelayedLoadingHide(
    private val activity: RechargeAgencyLogsActivity,
) {
    suspend fun run() {
        // A 250 ms wait keeps the overlay from flashing on loads that finish quickly.
        delay(250L)
        // Only show the overlay if loading is still in progress after the delay.
        if (activity.isLoading) {
            LoadingOverlayHelper.showLoading(activity.binding.loadingLayout.loadingOverlay as LoadingOverlayView)
        }
    }
}

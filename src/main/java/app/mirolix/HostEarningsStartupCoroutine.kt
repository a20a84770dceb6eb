/*
 * Mirrors the earnings view model's uiState into the activity through an EarningsCallback2,
 * collecting only while the activity is at least STARTED.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.agency.archive.EarningsCallback2
import com.solvifen.app.feature.host.ui.HostEarningsActivity

/** Collects the earnings state into the activity while it is started. */
private class HostEarningsStartupCoroutine(private val activity: HostEarningsActivity) {

    suspend operator fun invoke() {
        // Restarts collection each time the activity returns to STARTED and cancels it when the
        // activity stops.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            val earningsValue = activity.viewModel.uiState
            earningsValue.collect(EarningsCallback2(activity, 17))
        }
    }
}

package app.mirolix

import androidx.lifecycle.viewModelScope
import com.solvifen.app.feature.host.ui.MiroLixActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every 30 seconds, refreshes the host's agency status when nothing is loading, no refresh is
 * running and the host is in an agency, then rebinds the screen with the current values.
 */
internal class MiroLixRefreshLoop(private val activity: MiroLixActivity) {
    suspend operator fun invoke() {
        while (true) {
            // Waits before the first check, so no refresh starts in the first 30 seconds.
            delay(30000L)
            val vm = activity.viewModel
            val current = vm.stateMutable.value
            val busy = current.loading
            if (!busy) {
                val inFlight = vm.pendingRefreshJob
                // A finished or cancelled job counts as free, so at most one refresh runs at a
                // time.
                if (inFlight == null || !inFlight.isActive) {
                    val statusValue = current.status
                    // A null status or one outside an agency skips the refresh.
                    if (statusValue != null && statusValue.inAgency) {
                        vm.pendingRefreshJob = vm.viewModelScope.launch {
                            MiroLixStatusRefresher(vm, statusValue).refresh()
                        }
                    }
                }
            }
            // Rebinds on every pass, even when no refresh was started.
            activity.renderState(vm.state.value, vm.statusFlow.value, vm.members.value)
        }
    }
}

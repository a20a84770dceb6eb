/*
 * Runs one MiroLix screen action picked by the index fixed at construction. Actions cancel a
 * pending join, leave the selected agency, refresh status, or open other screens. Screen launches
 * share one debounce timestamp on AgencyRowBinder. invoke returns Unit except for index 3, which
 * returns whether the scroll view can still scroll up.
 */
package app.mirolix

import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import app.ui.window.AgencyRowBinder
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class MiroLixActions(private val activity: MiroLixActivity, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                val vm = activity.viewModel
                // The cancellingPending flag blocks a second cancel while one runs. It is set
                // inside the coroutine and cleared in finally, even if the refresh is cancelled.
                if (!vm.stateMutable.value.cancellingPending) {
                    vm.viewModelScope.launch {
                        vm.stateMutable.update { it.copy(cancellingPending = true) }
                        try {
                            // A failed cancel only emits CancelPendingFailed, and the status
                            // refresh still runs. join makes the flag stay set until that refresh
                            // finishes.
                            try { vm.repository.api.cancelMiroLixJoin() } catch (e: CancellationException) { throw e } catch (_: Exception) { vm.eventsMutable.tryEmit(CancelPendingFailed) }
                            vm.refreshStatus(showLoading = false).join()
                        } finally {
                            vm.stateMutable.update { it.copy(cancellingPending = false) }
                        }
                    }
                }
            }
            1 -> {
                // Nothing happens without a selected agency or while a join is in progress.
                val agency = activity.viewModel.statusState.stateFlow.value.selected ?: return Unit
                val vm = activity.viewModel
                if (!vm.stateMutable.value.joining) {
                    vm.viewModelScope.launch { vm.leaveAgency(agency) }
                }
            }
            2 -> {
                activity.viewModel.refreshStatus(showLoading = false)
            }
            3 -> {
                return activity.binding.scrollView.canScrollVertically(-1)
            }
            4 -> {
                activity.refreshPending = true
                activity.viewModel.refreshStatus(showLoading = false)
            }
            5 -> {
                val intent = Intent(activity, HostEarningsActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                // The 600 ms gap is measured in elapsed realtime across all three screens. For
                // example, after a launch at 700, a tap at 1000 is ignored and a tap at 1300 opens
                // the screen.
                if (now - AgencyRowBinder.timestamp >= 600L) {
                    AgencyRowBinder.timestamp = now
                    activity.startActivity(intent)
                }
            }
            6 -> {
                // A missing status or agency sends agency id 0 in the extra.
                val agencyId = activity.viewModel.state.value.status?.agency?.id ?: 0
                val intent = Intent(activity, MiroLixArchiveActivity::class.java).putExtra("agency_id", agencyId)
                val now = SystemClock.elapsedRealtime()
                if (now - AgencyRowBinder.timestamp >= 600L) {
                    AgencyRowBinder.timestamp = now
                    activity.startActivity(intent)
                }
            }
            7 -> {
                val intent = Intent(activity, MiroLixTransferActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - AgencyRowBinder.timestamp >= 600L) {
                    AgencyRowBinder.timestamp = now
                    activity.startActivity(intent)
                }
            }
            else -> {
                // Any other index opens the agency owner's profile, and does nothing when no owner
                // id is known.
                val ownerId = activity.viewModel.state.value.status?.agency?.ownerUserId ?: return Unit
                activity.openProfile(ownerId)
            }
        }
        return Unit
    }
}

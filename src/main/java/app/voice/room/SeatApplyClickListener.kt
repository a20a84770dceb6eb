package app.voice.room

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.agency.Tool
import app.agency.portal.DordeMexPortalUi
import app.agency.archive.shareArchiveCsv
import app.logtable.LogTableViewHolder
import app.click.ClickThrottle
import com.google.android.play.core.appupdate.AppUpdateManager
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexEarningsActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokersActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import kotlinx.coroutines.launch
import app.agency.portal.PortalRefreshCoroutine

/**
 * Click listener shared by many views; [action] selects which handler runs on [target].
 */
class SeatApplyClickListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {
    /**
     * The target is cast to the type its action expects, so a mismatched action and target pair
     * throws ClassCastException. The last branch of another version (the CP card's profile, for any other action)
     * stands in SeatApplyClickListener2.
     */
    override fun onClick(view: View) {
        when (action) {
            2 -> {
                val dialog = target as SeatCountDialog
                val seatCount = dialog.chosenSeatCount
                // A count of zero or less leaves the dialog open. The isAdded check runs first
                // because parentFragmentManager throws on a detached fragment.
                if (seatCount > 0 && dialog.isAdded) {
                    // The count goes to the parent's listener for this request key, and the dialog
                    // closes only after that result is set.
                    dialog.parentFragmentManager.setFragmentResult(
                        "voice_mic_mode_request",
                        bundleOf("seat_count" to seatCount)
                    )
                    dialog.dismiss()
                }
            }
            10 -> {
                val activity = target as DordeMexArchiveDetailActivity
                val period = activity.periodData
                // isLoaded is set before the launch, so a second tap during the export is ignored.
                // The avatar at half alpha marks the busy state.
                if (period != null && !activity.isLoaded) {
                    activity.isLoaded = true
                    activity.binding.title.alpha = 0.5f
                    activity.lifecycleScope.launch { activity.shareArchiveCsv(period) }
                }
            }
            11 -> {
                val activity = target as DordeMexEarningsActivity
                val intent = Intent(activity, DordeMexArchiveActivity::class.java)
                // Ignores clicks that come less than 600 ms after the last accepted one
                val now = SystemClock.elapsedRealtime()
                // ClickThrottle.lastClickTime is shared with actions 15, 16 and 23, so a tap on
                // any of them throttles the others. Only accepted taps move the mark. For example,
                // a tap at 10000 ms is accepted, one at 10400 is dropped (400 < 600), and one at
                // 10650 is accepted.
                if (now - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            14 -> {
                (target as LogTableViewHolder).onFilterClick.invoke()
            }
            15 -> {
                val activity = target as DordeMexBrokerDetailActivity
                val intent = Intent(activity, HelpCenterActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            16 -> {
                val activity = target as DordeMexBrokersActivity
                val intent = Intent(activity, DordeMexAddBrokerActivity::class.java)
                val now = SystemClock.elapsedRealtime()
                if (now - ClickThrottle.lastClickTime >= 600) {
                    ClickThrottle.lastClickTime = now
                    activity.startActivity(intent)
                }
            }
            19 -> {
                (target as Tool).onClick.invoke()
            }
            20 -> {
                (target as Activity).finish()
            }
            24 -> {
                (target as AppUpdateManager).completeUpdate()
            }
            25 -> {
                val activity = target as DordeMexPortalActivity
                val vm = activity.viewModel
                val state = vm.stateFlow.value.content as DordeMexPortalUi?
                if (state != null && !state.exists && !state.creating) {
                    // The portal shows as being created before the creation (PortalRefreshCoroutine) is launched.
                    vm.updateContent { it.copy(creating = true) }
                    vm.viewModelScope.launch { PortalRefreshCoroutine(vm)(this) }
                }
            }
            26 -> {
                (target as DordeMexPortalPasswordActivity).submitPassword()
            }
        }
    }
}

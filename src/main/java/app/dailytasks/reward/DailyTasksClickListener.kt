/*
 * Click handler for the daily tasks screen where kind chooses the action: 0 closes the activity, 1
 * opens the help sheet, 2 schedules a sync, and any other value claims the check-in.
 */
package app.dailytasks.reward

import android.view.View
import app.dailytasks.DailyTasksManager
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import ui.sheet.DialogShowHelper

internal class DailyTasksClickListener(
    private val activity: DailyTasksActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()

            1 -> {
                val manager = activity.supportFragmentManager
                // The sheet is skipped once the fragment manager has saved its state, and the tag
                // lookup stops repeated taps from stacking a second copy.
                if (!manager.isStateSaved && manager.findFragmentByTag("DailyTasksHelpSheet") == null) {
                    DialogShowHelper.show(HelpSheetFragment(), manager, "DailyTasksHelpSheet")
                }
            }

            2 -> {
                DailyTasksManager.scheduleSync(activity)
            }

            else -> {
                // Taps are ignored until a state has loaded and its check-in reports can_claim.
                val current = DailyTasksManager.readonlyState.value.state ?: return
                if (current.checkin.can_claim) {
                    DailyTasksManager.startRefresh(activity, "checkin") { DailyTasksManager.apiService.claimCheckin() }
                }
            }
        }
    }
}

/*
 * Loads the user's submissions and credit records on the IO dispatcher, stores them on the
 * activity, redraws and closes the pending MINE refresh. On failure, earlier lists are kept,
 * mineEmpty is set only if none were ever loaded, and showErrors adds a toast.
 */
package app.conversation

import android.widget.Toast
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyLoadedListCoroutine(
    activity: LantaRenBackgroundActivity,
    showErrors: Boolean,
    roomId: Int,
    mode: Int,
) {
    val result = withContext(Dispatchers.IO) {
        fetchPagesResultCoroutine(roomId, mode, activity)
    }
    if (result != null) {
        activity.mineItems = result.first
        activity.credits = result.second
        // Switches to MINE only if the user has not picked a section and a row is current.
        if (!activity.sectionChosen) {
            val mineList = activity.buildMineItems()
            if (mineList.any { it is MineBackgroundRow && it.current }) {
                activity.section = AmountBreakdown.MINE
            }
        }
        activity.mineEmpty = false
    } else if (activity.mineItems == null) {
        activity.mineEmpty = true
    } else if (showErrors) {
        Toast.makeText(activity, 2131889885, Toast.LENGTH_SHORT).show()
    }
    activity.refreshUi()
    activity.finishPendingRefresh(AmountBreakdown.MINE)
}

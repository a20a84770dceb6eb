/*
 * Clears the pending-update flag when one is recorded for the activity's current rank type.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

private suspend fun checkPendingUpdate(activity: GlobalRankActivity) {
    val type = activity.currentType
    if (hasPendingUpdate(activity, type)) {
        setPendingUpdate(activity, false)
    }
}

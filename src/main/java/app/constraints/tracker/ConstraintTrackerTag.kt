/*
 * Calls Logger.tagWithPrefix once on first use; its TAG field is zero.
 */
package app.constraints.tracker

import androidx.work.Logger

internal object ConstraintTrackerTag {
    val TAG: Int = 0

    init {
        Logger.tagWithPrefix("ConstraintTracker")
    }
}

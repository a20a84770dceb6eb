package app.constraints.tracker

import app.work.logging.Logger2

/**
 * The prefixed tag is built once, when this object is first used.
 */
internal object ConstraintTrackerTag {
    val TAG: Int = 0

    init {
        Logger2.tagWithPrefix("ConstraintTracker")
    }
}

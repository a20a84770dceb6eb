package app.constraints.tracker

import app.work.logging.Logger2

/**
 * Holds only the log tag for battery-not-low tracking.
 */
internal object BatteryNotLowTracker {

    val TAG: String = Logger2.tagWithPrefix("BatteryNotLowTracker")
}

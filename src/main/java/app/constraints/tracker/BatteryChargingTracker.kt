package app.constraints.tracker

import app.work.logging.Logger2

/**
 * Holds only the log tag for battery-charging tracking.
 */
internal object BatteryChargingTracker {
    internal val TAG: String = Logger2.tagWithPrefix("BatteryChrgTracker")
}

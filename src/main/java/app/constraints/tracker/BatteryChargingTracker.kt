/*
 * Holds the prefixed WorkManager logger tag for battery charging tracking.
 */
package app.constraints.tracker

import androidx.work.Logger

internal object BatteryChargingTracker {
    internal val TAG: String = Logger.tagWithPrefix("BatteryChrgTracker")
}

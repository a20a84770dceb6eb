/*
 * Holds the prefixed WorkManager logger tag for battery-not-low tracking.
 */
package app.constraints.tracker

import androidx.work.Logger

internal object BatteryNotLowTracker {

    val TAG: String = Logger.tagWithPrefix("BatteryNotLowTracker")
}

/*
 * Holds the WorkManager log tag built from the constraint-tracking worker prefix.
 */
package app.tasks2

import androidx.work.Logger

internal object ConstraintTrackingTag {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}

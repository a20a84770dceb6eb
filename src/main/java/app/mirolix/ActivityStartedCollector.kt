/*
 * Runs collectTransferState on the activity each time it reaches STARTED and cancels it when it
 * drops below STARTED; collect() suspends until the activity is destroyed.
 */
package app.mirolix

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity

internal class ActivityStartedCollector(
    private val activity: MiroLixTransferActivity,
) {
    suspend fun collect() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectTransferState(activity)
        }
    }
}

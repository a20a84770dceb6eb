/*
 * Runs callEventCollector each time the activity reaches STARTED and cancels it when the activity
 * drops below STARTED.
 */
package app.call.host

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.call.CallActivity

internal suspend fun CallActivity.callLifecycleStarter() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        callEventCollector()
    }
}

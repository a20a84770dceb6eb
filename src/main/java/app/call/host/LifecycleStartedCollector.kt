/*
 * Collects call state only while the activity is at least STARTED, restarting each time it returns
 * there.
 */
package app.call.host

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.call.CallActivity

internal suspend fun CallActivity.collectWhileStarted() {
    this@collectWhileStarted.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectCallState()
    }
}

/*
 * Runs voiceRippleCollector only while the activity is at least STARTED, restarting it each time
 * the activity returns to STARTED.
 */
package app.call.host

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.call.CallActivity

internal suspend fun CallActivity.voiceRippleStarter() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        voiceRippleCollector()
    }
}

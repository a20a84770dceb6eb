/*
 * Passes each seat-state value to voiceRippleUpdater, and collectLatest cancels the previous block
 * when a newer value arrives.
 */
package app.call.host

import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CallActivity.voiceRippleCollector() {
    CallManager.callSeatState.collectLatest {
        voiceRippleUpdater(it)
    }
}

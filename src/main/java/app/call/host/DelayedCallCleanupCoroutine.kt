/*
 * After 1.4 seconds, clears a call state that is still ENDED to null, then destroys the given
 * CallActivity.
 */
package app.call.host

import com.solvifen.app.feature.call.CallActivity
import kotlinx.coroutines.delay

suspend fun delayedCallCleanupCoroutine(event: CallActivity) {
    delay(1400)
    if (CallManager._callState.value?.status == CallStatus.ENDED) {
        CallManager._callState.value = null
    }
    event.destroyActivity()
}

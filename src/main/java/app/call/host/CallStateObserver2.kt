/*
 * Re-checks host availability for every call state that is emitted.
 */
package app.call.host

import kotlinx.coroutines.flow.collectLatest

internal suspend fun callStateObserver2() {
    CallManager.callState.collectLatest { CallHostController.checkAvailability() }
}

/*
 * Re-runs this controller's availability check for every new call state.
 */
package app.call.host

import kotlinx.coroutines.flow.collectLatest

internal suspend fun CallHostController.callStateWatcher() {
    CallManager.callState.collectLatest { checkAvailability() }
}

/*
 * Checks the pending room id until the scope is cancelled. A positive id is recorded as suspended
 * and put on hold on the server, ignoring failures.
 */
package app.call.host

import app.call.host.CallManager
import app.network.ApiClient
import app.voice.room.LantaRenEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.callTimeoutTask(uid: Int) {
    while (isActive) {
        val roomId = synchronized(LantaRenEntry.stateLock) {
            LantaRenEntry.pendingRoomId
        }
        // Ids of zero or below are skipped.
        if (roomId > 0) {
            CallManager.suspendedRoomId = roomId
            runCatching { ApiClient.lantaRenApi().holdCall(roomId, uid) }
        }
        // The wait comes after the check, so the first check runs at once.
        delay(45000)
    }
}

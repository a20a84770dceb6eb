/*
 * Fetches a fresh room token and hands it to the live room, swallowing any failure.
 */
package app.call.host

import android.content.Context
import app.voice.room.ExternalCallSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun zegoTokenUpdater(callId: Int, context: Context) {
    runCatching {
        val resp = withContext(Dispatchers.IO) { zegoSessionRefresher(callId, context) }
        // The token is applied only when busyGate is initialized and holds an active
        // ExternalCallSession; otherwise it is dropped.
        val activeRoom = (CallManager.busyGate?.takeIf { it.initialized }?.value as ExternalCallSession?)?.takeIf { it.active }
        if (activeRoom != null) {
            activeRoom.updateToken(resp.zego_token)
        }
    }
}

package app.call.host

import android.content.Context
import app.voice.room.RoomController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun zegoTokenUpdater(callId: Int, context: Context) {
    runCatching {
        val resp = withContext(Dispatchers.IO) { zegoSessionRefresher(callId, context) }
        // The token is only pushed if an RTC session exists and is active; every failure is
        // swallowed.
        val activeRoom = CallManager.rtcSession?.takeIf { it.active }
        if (activeRoom != null) {
            val controller = activeRoom.controller as RoomController
            controller.updateToken(resp.zego_token)
        }
    }
}

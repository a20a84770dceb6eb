package app.call.host

import android.content.Context
import app.voice.room.ExternalCallSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun zegoSessionStarter(rtcSession: ExternalCallSession, context: Context, callId: Int) {
    // Any failure loading or joining the room, other than cancellation, ends the call with reason
    // "error".
    try {
        val session = withContext(Dispatchers.IO) {
            zegoSessionLoader(callId, context)
        }
        rtcSession.loadZegoAndJoinRoom(context, session)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        CallManager.endCall("error")
    }
}

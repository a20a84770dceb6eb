/*
 * Refreshes the current call from the server off the main thread, swallowing failures. It ends the
 * call when the server reports it as finished.
 */
package app.call.host

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun callSessionSync(callId: Int, context: Context) {
    runCatching {
        val dto = withContext(Dispatchers.IO) {
            callSessionLoader(callId, context)
        }

        val currentState = CallManager._callState.value
        // Drops the result if there is no call, or the call changed while the request was in
        // flight.
        if (currentState == null || currentState.callId != callId) return

        // Example: status "ended" with no end_reason ends the call with reason "ended".
        if (dto.status != "ringing" && dto.status != "active") {
            CallManager.endCall(dto.end_reason ?: dto.status)
            return
        }

        val newState = CallManager.buildCallState(
            context = context,
            dto = dto,
            status = currentState.status
        )
        CallManager._callState.value = newState
    }
}

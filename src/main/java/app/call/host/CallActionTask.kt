/*
 * Sends a reject for the session's call to the server, then ends the local call with reason
 * "rejected".
 */
package app.call.host

import android.content.Context
import app.call.host.CallManager
import app.call.host.CallState
import app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun callActionTask(session: CallState, context: Context) {
    // Request failures are swallowed, so the local call is still ended.
    runCatching {
        withContext(Dispatchers.IO) {
            val uid = CallManager.loadUserId(context)
            ApiClient.callApi().rejectCall(session.callId, uid)
        }
    }
    CallManager.endCall("rejected")
}

/*
 * Accepts the call on the IO dispatcher, then waits on CallManager for the external call; any
 * exception in either step ends the call with "error".
 */
package app.call.host

import android.content.Context
import app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContextInitCoroutine(
    private val context: Context,
    private val session: CallState
) {
    suspend fun initialize() {
        try {
            withContext(Dispatchers.IO) {
                ApiClient.callApi().acceptCall(session.callId, CallManager.loadUserId(context))
            }
        } catch (e: Exception) {
            CallManager.endCall("error")
            // Returning here keeps a call that was never accepted from reaching the second step.
            return
        }

        try {
            val callScope = CallManager.callScope
            CallManager.suspendForExternalCall(context, session.callId)
        } catch (e: Exception) {
            CallManager.endCall("error")
        }
    }
}

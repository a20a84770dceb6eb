/*
 * Sends cancel or hangup for the call and returns the server's response, letting any failure reach
 * the caller.
 */
package app.call.host

import android.content.Context
import app.network.ApiClient
import com.solvifen.app.core.network.model.CallActionResponseDto

suspend fun callActionFetcher(state: CallState, context: Context): CallActionResponseDto {
    // The stored user id is passed as the second argument of both requests.
    val userId = CallManager.loadUserId(context)
    return if (state.role == CallRole.CALLER && state.status == CallStatus.OUTGOING_RINGING) {
        ApiClient.callApi().cancelCall(state.callId, userId)
    } else {
        ApiClient.callApi().hangupCall(state.callId, userId)
    }
}

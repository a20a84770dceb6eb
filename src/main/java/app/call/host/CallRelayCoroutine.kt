/*
 * Cancels call callId through the call API and returns the response; failures propagate to the
 * caller.
 */
package app.call.host

import app.network.ApiClient
import com.solvifen.app.core.network.model.CallActionResponseDto

suspend fun callRelayCoroutine(callId: Int, retryCts: Int): CallActionResponseDto {
    val api = ApiClient.callApi()
    return api.cancelCall(callId, retryCts)
}

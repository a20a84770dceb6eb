/*
 * Fetches the call session for callId; failures reach the caller.
 */
package app.call.host

import app.network.ApiClient

suspend fun callSecondaryRelayCoroutine(callId: Int, retryCts: Int) =
    ApiClient.callApi().getCallSession(callId, retryCts)

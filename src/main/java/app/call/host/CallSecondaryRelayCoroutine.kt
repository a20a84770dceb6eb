package app.call.host

import app.network.ApiClient

suspend fun callSecondaryRelayCoroutine(callId: Int, retryCts: Int) =
    ApiClient.service().getCallSession(callId, retryCts)

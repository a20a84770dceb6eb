/*
 * Cancels call callId through the call API, passing retryCount, and ignores any failure.
 */
package app.call.host

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.callActionCoroutine2(callId: Int, retryCount: Int) {
    runCatching {
        val api = ApiClient.callApi()
        api.cancelCall(callId, retryCount)
    }
}

/*
 * Cancels match matchId through the call API and ignores any failure.
 */
package app.call.host

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.matchStatusFetchCoroutine(matchId: Int) {
    runCatching {
        val api = ApiClient.callApi()
        api.cancelMatch(matchId)
    }
}

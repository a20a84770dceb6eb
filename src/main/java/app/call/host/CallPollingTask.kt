/*
 * Sends a heartbeat for sessionId while the local call stays ACTIVE, and stops when the state is
 * null, not ACTIVE, or the scope is cancelled.
 */
package app.call.host

import android.content.Context
import app.call.host.CallManager
import app.call.host.CallStatus
import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.callPollingTask(sessionId: Int, context: Context) {
    while (isActive) {
        // The state is checked after each wait, so the first heartbeat goes out 12 seconds in.
        delay(12000)
        val session = CallManager._callState.value ?: break
        if (session.status != CallStatus.ACTIVE) break
        // A failed heartbeat is ignored, and polling continues.
        runCatching {
            withContext(Dispatchers.IO) {
                val uid = CallManager.loadUserId(context)
                ApiClient.callApi().heartbeatCall(sessionId, uid)
            }
        }
    }
}

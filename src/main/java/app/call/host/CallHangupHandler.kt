/*
 * Asks the server to end the call off the main thread, then ends it locally even when that request
 * fails.
 */
package app.call.host

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun callHangupHandler(state: CallState, context: Context) {
    runCatching {
        withContext(Dispatchers.IO) { callActionFetcher(state, context) }
    }
    // The reason depends only on the role.
    CallManager.endCall(
        if (state.role == CallRole.CALLER) "caller_hangup" else "callee_hangup"
    )
}

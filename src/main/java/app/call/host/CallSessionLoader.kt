/*
 * Fetches a call's session from the server with the stored user id; failures propagate.
 */
package app.call.host

import android.content.Context
import app.network.ApiClient

suspend fun callSessionLoader(callId: Int, context: Context) =
    ApiClient.callApi().getCallSession(callId, CallManager.loadUserId(context))

/*
 * Fetches the room session for a call with the stored user id.
 */
package app.call.host

import android.content.Context
import app.network.ApiClient

suspend fun zegoSessionLoader(callId: Int, context: Context) =
    ApiClient.callApi().getZegoSession(callId, CallManager.loadUserId(context))

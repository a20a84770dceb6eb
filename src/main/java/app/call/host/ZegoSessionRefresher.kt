/*
 * Makes the same getZegoSession request, used by zegoTokenUpdater.
 */
package app.call.host

import android.content.Context
import app.network.ApiClient

suspend fun zegoSessionRefresher(callId: Int, context: Context) =
    ApiClient.callApi().getZegoSession(callId, CallManager.loadUserId(context))

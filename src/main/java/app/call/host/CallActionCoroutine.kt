/*
 * Tells the server a call is over, cancelling an unanswered outgoing call and hanging up
 * otherwise; failures are swallowed.
 */
package app.call.host

import app.network.ApiClient

suspend fun callActionCoroutine(state: CallState, reason: Int) {
    runCatching {
        if (state.role == CallRole.CALLER && state.status == CallStatus.OUTGOING_RINGING) {
            ApiClient.callApi().cancelCall(state.callId, reason)
        } else {
            ApiClient.callApi().hangupCall(state.callId, reason)
        }
    }
}
